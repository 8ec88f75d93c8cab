/*
 * Pairs a MapKit point with a short name; both fields are mutable.
 */
package com.alrato.full.data

import com.yandex.mapkit.geometry.Point

data class PoiPoint(
        var point: Point,
        var shortName: String
)
