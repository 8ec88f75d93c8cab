/*
 * Writes a log entry, then moves the map to the geo point of a newly constructed AddressFrom,
 * which may be null.
 */
package com.alrato.full.controller

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.utils.modules.LogUtils

suspend fun MapController.movingToDefaultPoint(
    controller: MapController
){
    LogUtils.saveLog("bt_7103", "откуда -> НЕТ gps -> есть предыдущие -> ошибка -> в мск")
    val centerCityPoint: GeoPoint? = AddressFrom().geoPoint
    moveToPoint(centerCityPoint)
}
