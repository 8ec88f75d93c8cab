/*
 * On the UI thread, copies a fetched order's pickup and a fresh mutable list of its destinations
 * into the shared Variables state. It then opens the order-configuration sheet with an empty back
 * stack and logs a repeat metric. A null result does nothing.
 */
package com.alrato.full.screens.orderhistory

import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.AppMetrics

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.OrderFullInfo

internal fun handleRepeatOrder(respond: BaseRespond<OrderFullInfo>) {
    respond.result?.let {
        runOnUiThread {
            Variables.instance.ADDRESS_FROM = it.addressFrom
            Variables.instance.ADDRESSES_TO_LIST = it.addressTo.toMutableList()
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)

            AppMetrics.ConfigOrderInfo.orderRepeatHistory()
        }
    }
}
