/*
 * Address record with uid 2 built from address, city and point.
 */
package ru.alrato.api.data.api.address

import ru.alrato.api.data.GeoPoint

class PoiAddress(
    address: String,
    cityName: String,
    geoPoint: GeoPoint
) : GlobalAddressData(2, geoPoint, address, cityName) {
}
