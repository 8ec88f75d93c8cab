/*
 * Gson wrapper for one feature; a missing geo object becomes a default YGeoObject.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class YFeatureMember(
    @SerializedName("GeoObject")
    private val _geoObject: YGeoObject? = null
) {
    val geoObject:  YGeoObject get() = this._geoObject ?: YGeoObject()
}
