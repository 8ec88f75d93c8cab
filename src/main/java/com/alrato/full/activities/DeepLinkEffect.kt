/*
 * Turns non-empty deep-link order data into a ready order: it parses the tariff id, builds one
 * pickup and one destination from the link's addresses and coordinates, stores them in the shared
 * Variables singleton, records a metrics event and switches the bottom sheet to order
 * configuration. Empty data leaves everything unchanged.
 */
package com.alrato.full.activities

import androidx.compose.runtime.State
import com.alrato.full.data.DeepLinkOrderData
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.AppMetrics
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo

/**
 * Обрабатывает deep link: при непустых данных проверяет геолокацию, парсит класс тарифа
 * и координаты, заполняет глобальные Variables (адреса/тариф) и переводит на экран заказа.
 */
internal fun ActivityMain.handleDeepLink(
    deepLinkOrderData: State<DeepLinkOrderData>
) {
    if (deepLinkOrderData.value.isNotEmpty()){
        checkLocation()

        // При некорректном productId остаётся тариф по умолчанию
        var price: Int = 1
        // A productId that is not an integer, such as "abc", makes toInt throw; the exception is
        // swallowed and price stays 1.
        try {
            price = deepLinkOrderData.value.productId.toInt()
        } catch (_: Exception){}

        val latitudeFrom = deepLinkOrderData.value.startLatitude
        val longitudeFrom = deepLinkOrderData.value.startLongitude

        val latitudeTo = deepLinkOrderData.value.endLatitude
        val longitudeTo = deepLinkOrderData.value.endLongitude

        Variables.getInstance().SAVED_PRICE_CLASS_AUTO = price
        Variables.getInstance().ADDRESS_FROM =
            AddressFrom(
                address = deepLinkOrderData.value.fromAddress,
                geoPoint = GeoPoint(
                    latitude = latitudeFrom,
                    longitude = longitudeFrom
                )
            )
        // Any earlier destination list is replaced by a one-element mutable list, so previous
        // stops are dropped.
        Variables.getInstance().ADDRESSES_TO_LIST =
            mutableListOf(
            AddressTo(
                address = deepLinkOrderData.value.toAddress,
                geoPoint = GeoPoint(
                    latitude = latitudeTo,
                    longitude = longitudeTo
                )
            )
        )

        AppMetrics.DeepLinks.Order.deepLinkGoRoute()

        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
        // The back stack is posted as None, so no earlier sheet is recorded behind order
        // configuration.
        SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
    }
}
