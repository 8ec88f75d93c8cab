package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.GeoPoint

data class YGeoPoint(
    @SerializedName("pos") private val _pos: String? = null
) {
    val pos: String
        get() = _pos ?: ""

    // pos holds "lon lat" separated by a space; missing or unparsable parts fall back to the defaults
    @JvmOverloads
    fun toGeoPoint(defLon: Float = 0f, defLat: Float = 0f): GeoPoint {
        if (pos.isBlank()) return GeoPoint(latitude = defLat, longitude = defLon)

        val arg = pos.split(" ")
        if (arg.isEmpty()) return GeoPoint(defLat, defLon)

        // The first token is longitude and the second latitude. "37.6 55.7" gives lon 37.6 and lat
        // 55.7. A missing or unparsable token falls back to its default.
        val lon = arg.getOrNull(0)?.toFloatOrNull() ?: defLon
        val lat = arg.getOrNull(1)?.toFloatOrNull() ?: defLat

        return GeoPoint(lat, lon)
    }
}
