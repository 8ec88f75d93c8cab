/*
 * Holds the support phone number from JSON, empty when absent.
 */
package ru.alrato.api.data.api.support

import com.google.gson.annotations.SerializedName

data class SupportPhone(
    @SerializedName("phone") private val _phone: String?,
) {
    val phone get() = _phone ?: ""
}
