/*
 * Moves the map to the from address's point when isFromSelected is exactly "f". Otherwise it moves
 * to the last destination in the shared list, or to null when that list is empty.
 */
package com.alrato.full.controller

import com.alrato.full.prefs.Variables
import ru.alrato.api.data.GeoPoint

suspend fun MapController.movingToFromOrLastPoint(
    controller: MapController,
    isFromSelected: String?
){
    if (isFromSelected == "f") {
        val geoPoint: GeoPoint? = Variables.getInstance().ADDRESS_FROM.geoPoint
        moveToPoint(geoPoint)
    } else {
        val geoPoint: GeoPoint? = Variables.getInstance().ADDRESSES_TO_LIST.lastOrNull()?.geoPoint
        moveToPoint(geoPoint)
    }
}
