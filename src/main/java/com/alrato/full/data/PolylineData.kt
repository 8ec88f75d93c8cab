/*
 * Describes a two-point map segment tagged with a PolylineType, which can be turned into a MapKit
 * Polyline or printed with readable coordinates.
 */
package com.alrato.full.data

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline

data class PolylineData(
        val startPoint: Point,
        val endPoint: Point,
        val polylineType: PolylineType
)
{

    /**
     * Builds a new two-vertex Polyline, start then end, on each call.
     */
    fun toPolyline() = Polyline(listOf(startPoint, endPoint))

    override fun toString() = "PolylineData(start=${startPoint.asStr()}, end=${endPoint.asStr()}, type=$polylineType)"

    private fun Point.asStr() = "Point($latitude, $longitude)"
}
