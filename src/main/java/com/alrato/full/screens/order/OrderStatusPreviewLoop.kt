/*
 * Repeatedly posts four order statuses, in a fixed order, to ORDER_STATUS_STRING, 1.5 s apart,
 * until the given scope stops being active.
 */
package com.alrato.full.screens.order

import com.alrato.full.enums.OrderStatusString
import com.alrato.full.prefs.SyncProtoRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun OrderStatusPreviewLoop(scope: CoroutineScope) {
    // This is the pause per status, so one cycle lasts 4 × 1500 = 6000 ms.
    val delayMs = 1500L
    while (true) {
        // Checked only between full cycles.
        if (!scope.isActive) {
            return
        }
        SyncProtoRes.ORDER_STATUS_STRING.postValue(OrderStatusString.DriverStopOrder)
        delay(delayMs)
        SyncProtoRes.ORDER_STATUS_STRING.postValue(OrderStatusString.WaitingDriver)
        delay(delayMs)
        SyncProtoRes.ORDER_STATUS_STRING.postValue(OrderStatusString.WaitingClient)
        delay(delayMs)
        SyncProtoRes.ORDER_STATUS_STRING.postValue(OrderStatusString.ClientInCar)
        delay(delayMs)
    }
}
