/*
 * Holds one geocoder object whose nullable private fields are filled from the JSON keys named in
 * Gson's SerializedName annotations.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class YGeoObject(
    @SerializedName("metaDataProperty") private val _metaDataProperty: YMetaDataProperty? = null,
    @SerializedName("name") private val _name: String? = null,
    @SerializedName("description") private val _description: String? = null,
    @SerializedName("Point") private val _geoPoint:YGeoPoint? = null
) {
    /**
     * A missing key yields a newly built empty default on each read, so chained lookups into
     * metadata or the point never meet null.
     */
    val metaDataProperty: YMetaDataProperty
        get() = _metaDataProperty ?: YMetaDataProperty()

    val name: String
        get() = _name ?: ""

    val description: String
        get() = _description ?: ""

    val geoPoint: YGeoPoint
        get() = _geoPoint ?: YGeoPoint()
}
