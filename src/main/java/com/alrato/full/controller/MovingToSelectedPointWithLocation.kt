/*
 * Resolves the user's position to address data through the shared SearchModel and stores it as
 * ApiVariables.currentPoint. It falls back to AddressData.DEFAULT when that instance or its answer
 * is null, then moves the map using that point's city name.
 */
package com.alrato.full.controller

import android.content.Context
import com.alrato.full.models.SearchModel
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.ApiUtilsFactory

suspend fun MapController.movingToSelectedPointWithLocation(
    context: Context,
    controller: MapController,
    factory: ApiUtilsFactory,
    selectedPoint: AddressData,
    isFromSelected: String,
    isHasGps: Boolean
){
    ApiVariables.currentPoint = SearchModel.INSTANCE?.getAddressInfoForPoint(ApiVariables.userPosition) ?: AddressData.DEFAULT
    val cityName = ApiVariables.currentPoint.cityName
    movingMapToSelectPoint(factory, selectedPoint, isFromSelected, isHasGps, cityName)
}
