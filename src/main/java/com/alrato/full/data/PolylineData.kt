package com.alrato.full.data

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline

data class PolylineData(
        val start: Point,
        val end: Point,
        val type: PolylineType
)
{

    /**
     * Always a straight two-point segment from start to end.
     */
    fun toPolyline() = Polyline(listOf(start, end))

    override fun toString() = "PolylineData(start=${start.asStr()}, end=${end.asStr()}, type=$type)"

    private fun Point.asStr() = "Point($latitude, $longitude)"
}
