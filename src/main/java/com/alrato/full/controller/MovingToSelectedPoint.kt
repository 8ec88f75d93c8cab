/*
 * Passes every argument unchanged to movingMapToSelectPoint, so callers that already know the city
 * name can move the map directly.
 */
package com.alrato.full.controller

import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.utils.modules.ApiUtilsFactory

suspend fun MapController.movingToSelectedPoint(
    factory: ApiUtilsFactory,
    selectedPoint: AddressData,
    isFromSelected: kotlin.String,
    isHasGps: kotlin.Boolean,
    cityName: String
){
    movingMapToSelectPoint(factory, selectedPoint, isFromSelected, isHasGps, cityName)
}
