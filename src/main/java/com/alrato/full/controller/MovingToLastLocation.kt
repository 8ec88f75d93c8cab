/*
 * Recenters the map from a last-location response. A failed response throws
 * IllegalArgumentException. Otherwise the result is passed to getCityCenter, or the point of a
 * fresh AddressFrom when the result is null, and the map moves to the point that returns. Both
 * outcomes end in an exception, so callers must treat NormalExpression as the success path.
 */
package com.alrato.full.controller

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.exceptions.NormalExpression
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.LogUtils

suspend fun MapController.movingToLastLocation(
    respond: BaseRespond<GeoPoint>,
    apiUtils: ApiUtilsFactory,
    controller: MapController
){
    if (!respond.isSuccess)
        throw IllegalArgumentException("error getting last location")

    val lastLocation = respond.result ?: AddressFrom().geoPoint
    val centerCityPoint: GeoPoint? = apiUtils.getCityCenter(lastLocation)

    LogUtils.saveLog("bt_7103", "откуда -> НЕТ gps -> есть предыдущие -> lastLocation = [" + lastLocation + "], centerCityPoint = [" + centerCityPoint + "]")

    moveToPoint(centerCityPoint)

    // Signals the caller that the map was moved successfully
    throw NormalExpression()
}
