/*
 * Wraps the GeocoderMetaData key and returns a default empty instance instead of null when the key
 * is absent.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class YMetaDataProperty(
    @SerializedName("GeocoderMetaData") private val _geocoderMetaData: YGeocoderMetaData? = null
) {
    val geocoderMetaData: YGeocoderMetaData
        get() = _geocoderMetaData ?: YGeocoderMetaData()
}
