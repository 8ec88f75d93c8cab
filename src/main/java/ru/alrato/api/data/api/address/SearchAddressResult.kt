/*
 * Search result address that adds a Gson-mapped distance string and passes uid 5 and a nullable
 * name.
 */
package ru.alrato.api.data.api.address

import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.GeoPoint

class SearchAddressResult(
    address: String,
    cityName: String,
    @SerializedName("distance") val distance: String,
    geoPoint: GeoPoint,
    name: String?
) : GlobalAddressData(5, geoPoint, address, cityName, name)
