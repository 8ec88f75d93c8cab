// Stand-in for the taxi company's address search and for the geocoder the app asks (Yandex's, in
// production): a few dozen addresses and points of interest of one city, from places.json, searched
// by text, ranked by distance and matched to the nearest point.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Place(
    val id: Int,
    val name: String,
    val street: String,
    val house: String,
    val lat: Double,
    val lon: Double,
    val poi: Boolean
) {
    val address: String get() = if (house.isBlank()) street else "$street, $house"

    /** What a search shows: the place's name first where it has one. */
    val title: String get() = if (name.isBlank()) address else name

    fun geopoint(): JsonObject = Places.geopoint(lat, lon)

    /** The app's address shape (GlobalAddressData): geopoint, address, city_name, name. */
    fun toAddress(): JsonObject = JsonObject().apply {
        add("geopoint", geopoint())
        addProperty("address", title)
        addProperty("city_name", Places.CITY)
        addProperty("name", name)
    }
}

object Places {
    const val CITY = "Москва"
    const val CENTER_LAT = 55.7558
    const val CENTER_LON = 37.6173

    val all: List<Place> by lazy {
        val text = Places::class.java.getResourceAsStream("/places.json")!!.bufferedReader().readText()
        JsonParser.parseString(text).asJsonArray.mapIndexed { index, element ->
            val o = element.asJsonObject
            Place(
                index + 1, o["name"].asString, o["street"].asString, o["house"].asString,
                o["lat"].asDouble, o["lon"].asDouble, o["poi"]?.asBoolean ?: false
            )
        }
    }

    /** Places whose every word of the query stands in their name or address, nearest first. */
    fun search(query: String, lat: Double, lon: Double, poiOnly: Boolean = false): List<Place> {
        val words = query.lowercase().split(Regex("[\\s,.]+")).filter { it.isNotBlank() }
        if (words.isEmpty()) return emptyList()
        return all.filter { place ->
            (!poiOnly || place.poi) && words.all { word -> "${place.name} ${place.address}".lowercase().contains(word) }
        }.sortedBy { distanceKm(lat, lon, it.lat, it.lon) }
    }

    fun nearest(lat: Double, lon: Double, count: Int = 1, filter: (Place) -> Boolean = { true }): List<Place> =
        all.filter(filter).sortedBy { distanceKm(lat, lon, it.lat, it.lon) }.take(count)

    /**
     * The geocoder's answer for a point: its nearest address (kind "house") or the city
     * (kind "locality"), in the JSON the app's YCallResponse reads.
     */
    fun geocode(lat: Double, lon: Double, kind: String): JsonObject {
        val members = JsonArray()
        val nearest = nearest(lat, lon).firstOrNull()
        if (nearest != null) {
            val components = mutableListOf("country" to "Россия", "province" to CITY, "locality" to CITY)
            val (name, pointLat, pointLon) = if (kind == "locality") {
                Triple(CITY, CENTER_LAT, CENTER_LON)
            } else {
                components += "street" to nearest.street
                if (nearest.house.isNotBlank()) components += "house" to nearest.house
                Triple(nearest.address, nearest.lat, nearest.lon)
            }
            val componentsJson = JsonArray().apply {
                components.forEach { (k, n) -> add(JsonObject().apply { addProperty("kind", k); addProperty("name", n) }) }
            }
            members.add(JsonObject().apply {
                add("GeoObject", JsonObject().apply {
                    addProperty("name", name)
                    addProperty("description", "$CITY, Россия")
                    add("Point", JsonObject().apply { addProperty("pos", "$pointLon $pointLat") })
                    add("metaDataProperty", JsonObject().apply {
                        add("GeocoderMetaData", JsonObject().apply {
                            addProperty("text", "Россия, $CITY, $name")
                            add("Address", JsonObject().apply {
                                addProperty("formatted", "Россия, $CITY, $name")
                                add("Components", componentsJson)
                            })
                        })
                    })
                })
            })
        }
        return JsonObject().apply {
            add("response", JsonObject().apply {
                add("GeoObjectCollection", JsonObject().apply {
                    add("metaDataProperty", JsonObject().apply {
                        add("GeocoderResponseMetaData", JsonObject().apply { addProperty("found", members.size().toString()) })
                    })
                    add("featureMember", members)
                })
            })
        }
    }

    fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    fun geopoint(lat: Double, lon: Double) = JsonObject().apply {
        addProperty("latitude", lat)
        addProperty("longitude", lon)
    }
}
