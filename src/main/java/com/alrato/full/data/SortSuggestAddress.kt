/*
 * Extends AddressSearchDataExt with a mutable integer scope that defaults to 0. One factory copies
 * an existing AddressSearchDataExt. The other converts a PoiAddress and measures its distance from
 * a given origin. printScore renders scope, distance and extended address on one line.
 */
package com.alrato.full.data

import com.alrato.full.utils.yandex.YandexUtilsFactory
import ru.alrato.api.formatDots
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.PoiAddress

class SortSuggestAddress(
        address: String,
        cityName: String,
        point: GeoPoint,
        distance: Double,
        name: String,
        var scope: Int = 0,
        type: String = "",
        comment: String,
        fullAddress: List<String>
) : AddressSearchDataExt(
        address,
        cityName,
        point,
        distance,
        type,
        name = name,
        comment = comment,
        fullAddress = fullAddress
)
{
    fun printScore() = "[$scope] [${distance.formatDots(2)}] [${addressExt}]"

    companion object
    {
        // Copies each field across, turning a null name into an empty string; scope is not copied
        // and starts at 0.
        @JvmStatic
        fun from(item: AddressSearchDataExt): SortSuggestAddress
        {
            return SortSuggestAddress(
                    address = item.address,
                    cityName = item.cityName,
                    point = item.geoPoint,
                    distance = item.distance,
                    name = item.name ?: "",
                    type = item.type,
                    comment = item.comment,
                    fullAddress = item.fullAddress
            )
        }

        // Falls back to addressExt when address is blank and leaves name, type, comment and
        // fullAddress empty. Distance runs from pointFrom to the POI's point.
        @JvmStatic
        fun from(item: PoiAddress, pointFrom: GeoPoint) = SortSuggestAddress(
                address = item.address.ifBlank { item.addressExt },
                cityName = item.cityName,
                point = item.geoPoint,
                distance = YandexUtilsFactory.distanceD(pointFrom, item.geoPoint),
                name = "",
                type = "",
                comment = "",
                fullAddress = emptyList()
        )
    }
}
