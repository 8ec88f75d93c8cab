/*
 * Wraps a search address together with its distance from the user, a type, an id and a comment,
 * and builds display strings from it. from() turns a GlobalAddressData into an instance by
 * measuring the distance from its point to a given position. getPartableAddress picks its text
 * source from two flags: type-based text, then region text, then the convertAddressArray result,
 * then a per-flag fallback. When both flags are set and type is not blank, the address-only branch
 * is checked first and returns.
 */
package com.alrato.full.data

import com.alrato.full.utils.yandex.YandexUtilsFactory
import java.util.Collections
import kotlin.jvm.JvmStatic
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.AddressSearchData
import ru.alrato.api.data.api.address.GlobalAddressData
import ru.alrato.api.prefs.ApiVariables

open class AddressSearchDataExt(
    address: String,
    cityName: String,
    point: GeoPoint,
    var distance: Double,
    val type: String = "",
    val id: Int = 0,
    name: String = "",
    realAddress: String = "",
    var comment: String = "",
    fullAddress: List<String> = listOf(),
) : AddressSearchData(address, cityName, point, name, fullAddress) {
    companion object {
        /**
         * The getter builds a new instance on every access, so changing distance or comment on one
         * copy does not affect the next.
         */
        val EMPTY: AddressSearchDataExt
            get() = AddressSearchDataExt("", "", GeoPoint(), 0.0, "")

        val DEBUG: AddressSearchDataExt
            get() {
                return AddressSearchDataExt("Some", "adas", GeoPoint(), 0.0, "AltName")
            }

        // Distances of one unit or less are treated as zero
        private fun getDistance(from: GeoPoint, to: GeoPoint): Double {
            val distance = YandexUtilsFactory.distanceD(from, to)
            return if (distance > 1) distance else 0.0
        }

        @JvmStatic
        fun from(
            data: GlobalAddressData, currentUserPosition: GeoPoint = ApiVariables.userPosition, comment: String = ""
        ): AddressSearchDataExt {
            // Kotlin evaluates the default currentUserPosition on each call, so
            // ApiVariables.userPosition is read at call time.
            val distance: Double = getDistance(data.geoPoint, currentUserPosition)
            // type, id and fullAddress keep their defaults here, so the type-based branches of
            // getPartableAddress are skipped for instances made by from().
            return AddressSearchDataExt(
                address = data.address,
                cityName = data.cityName,
                point = data.geoPoint,
                distance = distance,
                name = data.name,
                comment = comment
            )
        }
    }

    val title: String get() {
        return address
    }

    val subTitle: String get() {
        return cityName
    }

    fun getPartableAddress(
        needOnlyAddress: Boolean = false, needOnlyRegion: Boolean = false
    ): String {
        if (type.isNotBlank() && needOnlyAddress) {
            val streetName = name
            // With type "street" and a blank name the result is just "street", otherwise "street,
            // " followed by the name.
            val addressText = if (streetName.isNotBlank()) "$type, $streetName" else type
            if (addressText.isNotBlank()) {
                return addressText.trim()
            }
        }
        if (type.isNotBlank() && needOnlyRegion) {
            var addressText = if (address.isBlank()) "" else address.trim()
            if (cityName.isNotBlank()) {
                // An address made mostly of digits is put after the city name
                val addressIsDigits = addressText.count { it in '0'..'9' } * 2 >= addressText.length
                addressText = if (addressIsDigits) {
                    "$cityName, $addressText"
                } else {
                    // Parts equal to the city name are dropped so the city appears only once, at
                    // the end, for example "CityA, Main 5" with city "CityA" becomes "Main 5,
                    // CityA".
                    val editableArray = addressText.split(", ").toMutableList().filter { it != cityName }
                    val editableAddressText = editableArray.toMutableList().joinToString(", ")
                    "$editableAddressText, $cityName"
                }
            }
            if (addressText.isNotBlank()) {
                // A single separator at either end means one of the parts is empty
                val commaIndex = addressText.indexOf(", ")
                if (commaIndex != -1 && commaIndex == addressText.lastIndexOf(", ")
                    && (addressText.startsWith(", ") || addressText.endsWith(", "))
                ) {
                    // Only one separator exists here, so removing it leaves just the non-empty
                    // part.
                    return addressText.replace(", ", "").trim()
                }
                val addressResult = addressText.split(", ")
                // When fullAddress holds more parts than the built text, only the parts not
                // already in that text are returned.
                if (fullAddress.size > addressResult.size) {
                    return fullAddress.filter { !addressResult.contains(it) }.joinToString(", ").trim()
                }
                return addressText.trim()
            }
        }
        val simpleResult = convertAddressArray(fullAddress, needOnlyAddress, needOnlyRegion)
        if (simpleResult.isNotBlank()) {
            return simpleResult.trim()
        }
        // These fallbacks run only when every earlier source produced blank text.
        if (needOnlyAddress) {
            return addressExt.trim()
        } else if (needOnlyRegion) {
            // The city name's parts are reversed. If the new first part is mostly digits and there
            // are more than two parts, the first two are swapped, so "A, B, 123" becomes "123, B,
            // A" and then "B, 123, A". A blank city name gives "".
            val editableArray = cityName.trim().split(", ").reversed().toMutableList()
            val replacedAddress = editableArray.joinToString(", ")
            val editableArrayFirstFilled = editableArray[0]
            val addressIsDigits = editableArrayFirstFilled.count { it.isDigit() } * 2 >= editableArrayFirstFilled.length
            if (addressIsDigits && editableArray.size > 2) {
                Collections.swap(editableArray, 0, 1)
                return editableArray.joinToString(", ").trim()
            }
            return replacedAddress.trim()
        } else {
            // With neither flag set, the plain address is returned.
            return address.trim()
        }
    }
}
