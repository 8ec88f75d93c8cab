/*
 * Maps a point of interest from JSON with every field nullable; the getters turn null into 0, 0.0
 * or an empty string, and point builds a GeoPointD from those resolved coordinates.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName
import ru.alrato.api.data.GeoPointD

data class PoiItem(
    @SerializedName("id") private val _id: Int?,
    @SerializedName("name") private val _name: String?,
    @SerializedName("short_name") private val _shortName: String?,
    @SerializedName("address") private val _address: String?,
    @SerializedName("latitude") private val _latitude: Double?,
    @SerializedName("longitude") private val _longitude: Double?
) {

    val id: Int get() = _id ?: 0
    val name: String get() = _name ?: ""
    val shortName: String get() = _shortName ?: ""
    val address: String get() = _address ?: ""
    val latitude: Double get() = _latitude ?: 0.0
    val longitude: Double get() = _longitude ?: 0.0
    /**
     * Missing coordinates give a point at 0.0, 0.0 rather than null.
     */
    val point: GeoPointD get() = GeoPointD(latitude, longitude)

}
