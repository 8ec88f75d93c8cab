/*
 * Maps the JSON code field to promoCode, which is empty when null.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class PromoCodeData(
    @SerializedName("code") private val _promoCode: String?
) {
    val promoCode: String get() = _promoCode ?: ""
}
