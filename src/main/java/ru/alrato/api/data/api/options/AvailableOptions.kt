/*
 * Gson model of one option group, each value read through a getter that turns null into an empty
 * string or list.
 */
package ru.alrato.api.data.api.options

import com.google.gson.annotations.SerializedName

/**
 * Every argument defaults to null, so an instance can be built with no arguments and then reads as
 * empty.
 */
data class AvailableOptions(
    @SerializedName("field_name") private val _fieldName: String? = null,
    @SerializedName("label") private val _label: String? = null,
    @SerializedName("type") private val _type: String? = null,
    @SerializedName("options") private val _options: List<OptionsItem>? = null
) {

    val fieldName: String
        get() = _fieldName ?: ""

    val label: String
        get() = _label ?: ""

    val type: String
        get() = _type ?: ""

    val options: List<OptionsItem>
        get() = _options ?: emptyList()

    companion object {
        const val CHILD_SEAT = "child_seat"
    }
}
