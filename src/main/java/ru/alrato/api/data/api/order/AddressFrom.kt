/*
 * Pickup address built on GlobalAddressData, passing 1 as its first argument and adding an
 * editable comment. toJson writes the request object by hand, leaving out name.
 */
package ru.alrato.api.data.api.order

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.GlobalAddressData

class AddressFrom(
    address: String = "",
    cityName: String = "",
    @SerializedName("comment")
    var comment: String = "",
    geoPoint: GeoPoint = GeoPoint(),
    name: String? = ""
) : GlobalAddressData(1, geoPoint, address, cityName, name) {

    fun toJson(): JsonObject {
        return JsonObject().apply {
            // Only the city name is trimmed; the address is sent as stored.
            addProperty("city_name", cityName.trim())
            addProperty("address", address)
            add("geopoint", geoPoint.toJsonElement())
            addProperty("comment", comment)
        }
    }

    /**
     * name is not passed, so the copy gets the default "" instead of the source's name.
     */
    fun copy(): AddressFrom {
        return AddressFrom(
            address,
            cityName,
            comment,
            geoPoint
        )
    }

    companion object {
        /**
         * The getter builds a new instance on each access, so changing one DEFAULT's comment never
         * affects another.
         */
        @JvmStatic
        val DEFAULT: AddressFrom
            get() = AddressFrom()

        /**
         * Fixed sample pickup point with coordinates, comment and name.
         */
        @JvmStatic
        val DEBUG: AddressFrom
            get() = AddressFrom(
                "Москва, Гоголевский бульвар, 11",
                "Москва",
                "dont start ignore",
                GeoPoint(55.745871819161, 37.599747216797),
                "Some name"
            )
    }

}
