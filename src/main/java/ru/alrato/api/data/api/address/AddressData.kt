/*
 * Builds address values on top of GlobalAddressData. They can come from direct arguments, from a
 * nullable search-result item or from a stored favourite row. Each factory maps its source's
 * point, street or address, and city into the base constructor.
 */
package ru.alrato.api.data.api.address

import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.room.RoomFavouriteAddress
import ru.alrato.api.data.yandex.YSimpleItem

/**
 * A null name reaches the base as an empty string. Comments stays null unless a caller supplies
 * it.
 */
class AddressData(
    geoPoint: GeoPoint, address: String, cityName: String,
    name: String? = "",
    @SerializedName("comments")
    val comments: List<String>? = null,
    fullAddress: List<String> = listOf()
) :
    GlobalAddressData(3, geoPoint, address, cityName, name ?: "", fullAddress = fullAddress) {

    override fun toString(): String {
        return "AddressData(uid=$uid, geoPoint=${geoPoint}, address='${address}', cityName='${cityName}', name='${name}', comments='${comments}')"
    }

    companion object {
        @JvmStatic
        val DEFAULT = AddressData(GeoPoint(), "", "")

        @JvmStatic
        fun from(item: YSimpleItem?): AddressData? {
            // Null input gives null. Otherwise name, comments and fullAddress keep their defaults.
            return when (item) {
                null -> null
                else -> AddressData(item.geoPoint, item.street, item.city)
            }
        }

        @JvmStatic
        fun from(item: RoomFavouriteAddress): AddressData {
            // The row's single comment becomes a one-element list, even when it is empty.
            return AddressData(
                GeoPoint.fromRoom(item.geoPoint),
                item.address,
                item.cityName,
                name = item.name,
                comments = listOf(item.comment)
            )
        }
    }
}
