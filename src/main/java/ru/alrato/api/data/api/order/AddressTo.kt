/*
 * Destination address built on GlobalAddressData, passing 2 and the optional fullAddress list. Its
 * JSON trims both address and city and carries no comment.
 */
package ru.alrato.api.data.api.order

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.GlobalAddressData

class AddressTo(
    address: String = "",
    cityName: String = "",
    geoPoint: GeoPoint = GeoPoint(),
    name: String? = null,
    fullAddress: List<String> = emptyList()
) : GlobalAddressData(2, geoPoint, address, cityName, name, fullAddress = fullAddress) {

    fun toJson(): JsonElement {
        return JsonObject().apply {
            addProperty("address", address.trim())
            addProperty("city_name", cityName.trim())
            add("geopoint", geoPoint.toJsonElement())
        }
    }

    companion object {
        /**
         * Returns a new sample destination with an empty city name.
         */
        fun getDEBUG() = AddressTo(
            "[Москва, улица Тимура Фрунзе, 11к19] Парк победы",
            "", GeoPoint(55.735747393852, 37.586700952148)
        )

        /**
         * The getter builds a new instance on each access, with an empty address but the same
         * coordinates as getDEBUG.
         */
        val DEFAULT get() = AddressTo(
            "",
            "", GeoPoint(55.735747393852, 37.586700952148)
        )
    }
}
