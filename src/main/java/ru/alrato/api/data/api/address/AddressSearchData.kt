/*
 * Search-result address that passes town name, point, name and full address straight to
 * GlobalAddressData; open for subclassing.
 */
package ru.alrato.api.data.api.address

import ru.alrato.api.data.GeoPoint

open class AddressSearchData(address: String, townName: String, point: GeoPoint,
                             name: String = "", fullAddress: List<String> = listOf()) :
    GlobalAddressData(5, point,
        address, townName, name, fullAddress = fullAddress)
