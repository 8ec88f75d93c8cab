/*
 * Favourite address that adds comment, entrance and id to GlobalAddressData. It converts to and
 * from the stored row, and toJson builds a JSON body by string concatenation. A stored row is read
 * through from, which applies the name afterwards. toRoom writes the entry back to a row.
 */
package ru.alrato.api.data.api.address

import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.room.RoomFavouriteAddress

class FavouriteAddress(
    address: String = "", cityName: String = "",
    @SerializedName("comment") var comment: String = "",
    @SerializedName("entrance") var entrance: String = "",
    geoPoint: GeoPoint = GeoPoint(),
    @SerializedName("id") var id: String = ""
) :
    GlobalAddressData(4, geoPoint, address, cityName, "") {
    companion object {
        /**
         * The getter builds a new sample instance on every access.
         */
        val DEBUG: FavouriteAddress
            get() {
                return FavouriteAddress(
                    "Примерная, 1sssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssssss5",
                    "Таганрог", "", "", GeoPoint(47.27598f, 38.91476f),
                    "16307"
                )
            }

        @JvmStatic
        fun from(data: RoomFavouriteAddress): FavouriteAddress {
            // Entrance is not read from the stored row, so it starts empty.
            val ua = FavouriteAddress(
                address = data.address,
                cityName = data.cityName,
                comment = data.comment,
                entrance = "",
                id = data.id.toString(),
                geoPoint = GeoPoint.fromRoom(data.geoPoint)
            )
            // The constructor always gives the base an empty name, so the stored name has to be
            // applied here.
            ua.updateName(data.name)
            return ua
        }
    }

    /**
     * Resets the address fields to the constructor defaults; name is not touched.
     */
    override fun clear() {
        address = ""
        cityName = ""
        comment = ""
        entrance = ""
        geoPoint = GeoPoint()
        id = ""
    }

    override fun isBlank(): Boolean {
        // Blank only when both name and address are blank, so a named entry without an address
        // still counts as filled.
        return name.isBlank() && address.isBlank()
    }

    // Quoted and escaped JSON string literal
    private fun quote(value: String?): String = JsonPrimitive(value ?: "").toString()

    fun toJson(containsId: Boolean = true): String {
        var s: String = """{"comment": ${quote(this.comment)},"""
        s += """"entrance": ${quote(entrance)},"""
        if (containsId) {
            // The id key is left out when containsId is false. The id is written unquoted, as a
            // raw value.
            s += """"id": ${this.id},"""
        }
        // Only the last word of a multi-word city name is sent
        var cityName: String? = this.cityName
        // For example, "Saint Petersburg" becomes "Petersburg". A name without a space is kept
        // whole.
        if (this.cityName.contains(" ")) {
            cityName = this.cityName.split(" ").lastOrNull() ?: this.cityName
        }

        s += """"name": ${quote(name)},"""
        s += """"address": ${quote(address)},"""
        s += """"city_name": ${quote(cityName)},"""
        s += """"geopoint": {"""
        s += """"latitude": ${geoPoint.latitude},"""
        s += """"longitude": ${geoPoint.longitude}"""
        s += """}"""
        s += """}"""
        return s
    }

    fun toRoom(): RoomFavouriteAddress {
        // An empty or non-integer id is stored as 0. Entrance is not passed to the row.
        return RoomFavouriteAddress(id.toIntOrNull() ?: 0, address, cityName, geoPoint.toRoomData(), name, comment)
    }
}
