/*
 * Stores a latitude and longitude as Floats and converts them to other forms: a
 * "longitude,latitude" string, a "lat&lon" Room string, a Gson JsonObject and a SettingGeoPoint.
 * The extra constructors take Double, Long, Location or SettingGeoPoint, and clear() resets the
 * point to the companion defaults.
 */
package ru.alrato.api.data

import android.location.Location
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import ru.alrato.api.formatDots
import ru.alrato.api.interfaces.ICleanable

/**
 * Key-value classes for storing the geo position
 */
data class GeoPoint(
    @SerializedName("latitude")
    var latitude: Float,
    @SerializedName("longitude")
    var longitude: Float
) : ICleanable {
    /**
     * Doubles are narrowed to Float, so precision beyond Float is lost.
     */
    constructor(lat: Double, lon: Double) : this(lat.toFloat(), lon.toFloat())
    /**
     * Uses the companion defaults, which are the same values clear() restores.
     */
    constructor() : this(DEFAULT_LATITUDE, DEFAULT_LONGITUDE)
    constructor(lat: Long, lon: Long) : this(lat.toFloat(), lon.toFloat())
    constructor(location: Location) : this(location.latitude, location.longitude)
    constructor(data: SettingGeoPoint) : this(data.latitude, data.longitude)

    /**
     * Convert to "longitude,latitude" decoder format
     */
    fun toDecoder(): String {
        // Longitude comes first here, the reverse of the constructor order.
        return "$longitude,$latitude"
    }

    /**
     * Convert to debug-friendly string data
     */
    override fun toString(): String {
        return "GeoPoint(lat=${latitude.formatDots(4)}, lon=${longitude.formatDots(4)})"
    }

    /**
     * Joins the raw Float strings with "&", and fromRoom splits on the same separator.
     */
    fun toRoomData(): String = "${latitude}&${longitude}"

    /**
     * Resets to the defaults rather than zero.
     */
    override fun clear() {
        latitude = DEFAULT_LATITUDE
        longitude = DEFAULT_LONGITUDE
    }

    fun toJsonElement(): JsonElement {
        return JsonObject().apply {
            addProperty("latitude", latitude)
            addProperty("longitude", longitude)
        }
    }

    companion object {
        const val DEFAULT_LATITUDE = 55.755863f
        const val DEFAULT_LONGITUDE = 37.6177f

        /**
         * Create an instance of [GeoPoint] from the string format produced by [toRoomData]
         */
        @JvmStatic
        fun fromRoom(room: String, defaultLat: Float = DEFAULT_LATITUDE, defaultLon: Float = DEFAULT_LONGITUDE): GeoPoint {
            // Each part falls back on its own. For example, "55.7&abc" gives latitude 55.7 and
            // defaultLon, and an empty string splits into one empty part, so both defaults are
            // used.
            val splits = room.split("&")
            return GeoPoint(
                splits.getOrNull(0)?.toFloatOrNull() ?: defaultLat,
                splits.getOrNull(1)?.toFloatOrNull() ?: defaultLon
            )
        }
    }

    /**
     * Compares the exact Float values, with no tolerance, and returns false for subclasses.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GeoPoint

        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the two hashes with the multiplier 31 so that swapped coordinates usually hash
        // differently.
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }

    /**
     * Together with the SettingGeoPoint constructor this round-trips the two Float fields.
     */
    fun toSettingsGeoPoint(): SettingGeoPoint {
        return SettingGeoPoint.newBuilder().setLatitude(latitude).setLongitude(longitude).build()
    }
}
