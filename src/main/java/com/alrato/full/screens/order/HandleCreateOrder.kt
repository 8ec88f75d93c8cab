/*
 * Applies the result of an order-creation request to shared app state and the UI. On success it
 * resets the draft order state held in the Variables, AppVars and SyncProtoRes singletons and
 * records the new order id. It then either moves the map and bottom sheet to the driver-search
 * view or, when a time was selected, raises the planned-order dialog. On failure it shows the
 * error message from the response. In both cases it then clears both loading flags and saves the
 * setting that suppresses the add-card dialog.
 */
package com.alrato.full.screens.order

import android.content.Context
import androidx.compose.runtime.MutableState
import com.alrato.full.R
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.models.OrderViewModel
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.CreateOrderResult
import ru.alrato.api.data.api.order.OrderData
import ru.alrato.api.utils.getSettingsDataStore

suspend fun handleCreateOrder(
    respond: BaseRespond<CreateOrderResult>,
    orderViewModel: OrderViewModel,
    data: OrderData,
    toastHost: ToastHost,
    showDialogOrderIsPlanned: MutableState<Boolean>,
    ctx: Context,
    orderIsCreatingInProgress: MutableState<Boolean>
) {
    if (respond.isSuccess) {
        orderViewModel.changeToTabAll()
        Variables.getInstance().clearChildSeat()
        SyncProtoRes.IS_CREATING_ANOTHER_ORDER = false
        AppVars.getInstance().SAVED_ORDER_DATA_RESTORED = false
        Variables.getInstance().ADDITIONAL_FIELDS.clear()
        // If the result has no id, an empty string is stored.
        Variables.getInstance().ACTIVE_ORDER_ID = respond.result?.id ?: ""
        Variables.getInstance().SELECTED_ANOTHER_PERSON = null
        if (Variables.getInstance().SELECTED_TIME_WHEN == null) {
            MapSaves.getInstance().MAP_FAST_MOVE_GEO_POINT.postValue(data.addressFrom.geoPoint)
            MapSaves.getInstance().pointToFastSearch = data.addressFrom.geoPoint
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSearchDriver)
            toastHost.show(R.string.order_created)
        } else {
            showDialogOrderIsPlanned.value = true
        }
    } else {
        val error = respond.getErrorMessage()
        toastHost.show(error)
    }
    orderIsCreatingInProgress.value = false
    ctx.getSettingsDataStore().updateData { builder ->
        builder.toBuilder().setIgnoreShowDialogAddCard(true).build()
    }
    Variables.getInstance().ORDER_CREATE_IS_LOADING.postValue(false)
}
