/*
 * Double-precision version of GeoPoint, which converts to and from GeoPoint and builds itself from
 * a Gson LinkedTreeMap.
 */
package ru.alrato.api.data

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import ru.alrato.api.formatDots
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Key-value classes for storing the geo position
 */
data class GeoPointD(
    @SerializedName("latitude")
    var latitude: Double,
    @SerializedName("longitude")
    var longitude: Double
) {
    /**
     * Defaults to 0.0, 0.0, unlike GeoPoint's no-argument constructor.
     */
    constructor() : this(0.0, 0.0)

    /**
     * Narrows to Float through GeoPoint's Double constructor.
     */
    fun toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude)

    /**
     * Convert to debug-friendly string data
     */
    override fun toString(): String {
        return "GeoPointD(${latitude.formatDots(4)}, ${longitude.formatDots(4)})"
    }

    companion object {
        @JvmStatic
        fun from(point: GeoPoint): GeoPointD = GeoPointD(point.latitude.toDouble(), point.longitude.toDouble())

        @JvmStatic
        fun from(data: LinkedTreeMap<*, *>?): GeoPointD? {
            if (data == null) return null
            return try {
                val lat = data["latitude"]?.toString()?.toDouble() ?: 0.0
                val lon = data["longitude"]?.toString()?.toDouble() ?: 0.0
                GeoPointD(lat, lon)
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
                null
            }
        }
    }
}
