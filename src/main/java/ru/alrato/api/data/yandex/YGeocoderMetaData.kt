/*
 * Carries a geocoder result's text and address; a missing field reads as an empty string or a
 * default YAddress.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class YGeocoderMetaData(
    @SerializedName("text") private val _text: String? = null,
    @SerializedName("Address") private val _address: YAddress? = null
) {
    val text: String
        get() = _text ?: ""
    val address: YAddress
        get() = _address ?: YAddress()
}
