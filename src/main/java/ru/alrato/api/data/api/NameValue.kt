package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class NameValue(
    // Private nullable fields allow Gson to deserialize them.
    // Using underscore prefix is a common way to differentiate them clearly in Kotlin.
    @SerializedName("name") private val _name: String? = null,
    @SerializedName("value") private val _value: JsonBoolOrStringOrInt? = null
) {
    // Accessors for the private fields, ensuring safe access by providing defaults in case of nulls.
    val name: String get() = _name ?: ""
    /**
     * A missing or null value becomes an empty StringValue, which is the same result the adapter
     * gives for JSON null.
     */
    val value: JsonBoolOrStringOrInt get() = _value ?: JsonBoolOrStringOrInt.DEFAULT

    /**
     * Equality compares the backing fields, so NameValue() does not equal DEFAULT even though
     * their accessors return the same values.
     */
    companion object {
        // Shared default instance
        val DEFAULT = NameValue("", JsonBoolOrStringOrInt.DEFAULT)
    }
}
