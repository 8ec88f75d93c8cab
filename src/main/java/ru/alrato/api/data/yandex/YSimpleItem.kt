/*
 * Plain holder for a city, a street and a point; every field has a default, so no argument is
 * required.
 */
package ru.alrato.api.data.yandex

import ru.alrato.api.data.GeoPoint

data class YSimpleItem(
    val city: String = "",
    val street: String = "",
    val geoPoint: GeoPoint = GeoPoint()
)
