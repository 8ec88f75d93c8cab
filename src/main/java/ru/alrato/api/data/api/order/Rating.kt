/*
 * Holds a rating from the JSON key "rated"; a missing value reads as empty.
 */
package ru.alrato.api.data.api.order

import com.google.gson.annotations.SerializedName

data class Rating(
    @SerializedName("rated")
    private val _rated: String? = null
) {

    val rated: String
        get() = _rated.orEmpty()

    companion object {

        val DEFAULT = Rating("")

        // Returns a new instance on each access.
        val DEBUG: Rating
            get() = Rating("5")
    }
}
