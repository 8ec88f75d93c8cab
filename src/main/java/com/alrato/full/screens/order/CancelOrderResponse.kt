/*
 * Handles the server's reply to an order cancellation: it clears the cancelling flags, then either
 * moves the UI to the next active order or back to search.
 */
package com.alrato.full.screens.order

import com.alrato.full.enums.AudioState
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.processDataOnClickOrder
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.BaseRespond

internal fun handleCancelOrderResponse(respond: BaseRespond<String>, id: String, toastHost: ToastHost) {
    // Both flags are cleared before the result is checked, so they reset on success and on failure
    // alike.
    Variables.getInstance().ORDER_IS_CANCELLING = false
    AppVars.getInstance().SHOW_LOADING_SCREEN.postValue(false)
    if (respond.isSuccess()) {
        SyncProtoRes.addCanceledOrder(id)
        // After the cancellation is recorded, the first entry in ACTIVE_ORDERS, if any, becomes
        // the order shown next.
        val getOrder = SyncProtoRes.ACTIVE_ORDERS.firstOrNull()

        if (getOrder != null) {
            processDataOnClickOrder(getOrder)
        } else {
            // With no active order left, reload search from the cache, close the bottom sheet and
            // post the cancel audio state.
            SearchModel.INSTANCE?.loadFromCache(true)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
            Variables.getInstance().AUDIO_STATE_LIVE.postValue(AudioState.CancelOrder)
        }
    } else {
        // On failure, only the server's error message is shown.
        toastHost.show(respond.getErrorMessage())
    }
}
