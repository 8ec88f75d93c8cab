/*
 * Builds the return trip of a fetched order. On the UI thread, the order's last destination
 * becomes the shared pickup address and its old pickup becomes the only destination. The
 * order-configuration sheet is then posted with an empty back stack, and a metrics event is
 * logged. An order without destinations gets a short toast instead.
 */
package com.alrato.full.screens.orderhistory

import android.content.Context
import android.widget.Toast

import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.AppMetrics

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.data.api.order.OrderFullInfo

internal fun handleInvertOrder(
    respond: BaseRespond<OrderFullInfo>,
    context: Context
) {
    // A response with a null result is dropped silently, and no toast is shown.
    respond.result?.let { order ->
        runOnUiThread {
            // Only the final stop is used: for stops A, B, C the new pickup is C, and A and B are
            // not carried over.
            val to = order.addressTo.lastOrNull()
            if (to != null) {
                Variables.instance.ADDRESS_FROM = AddressFrom(
                    address = to.address,
                    cityName = to.cityName,
                    geoPoint = to.geoPoint,
                    name = to.name
                )

                Variables.instance.ADDRESSES_TO_LIST =
                    mutableListOf(
                        AddressTo(
                            address = order.addressFrom.address,
                            cityName = order.addressFrom.cityName,
                            geoPoint = order.addressFrom.geoPoint,
                            name = order.addressFrom.name
                        )
                    )

                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
                SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)

                AppMetrics.ConfigOrderInfo.orderReturnHistory()
            } else {
                Toast.makeText(context, "Не удалось создать обратный заказ", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
