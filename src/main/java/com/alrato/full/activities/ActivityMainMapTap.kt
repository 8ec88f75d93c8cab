/*
 * Moves the map controller to a tapped point, converting its coordinates to GeoPoint.
 */
package com.alrato.full.activities

import com.yandex.mapkit.geometry.Point
import ru.alrato.api.data.GeoPoint

internal suspend fun ActivityMain.moveToTappedPoint(point: Point) {
    mapController.moveToPoint(GeoPoint(point.latitude, point.longitude))
}
