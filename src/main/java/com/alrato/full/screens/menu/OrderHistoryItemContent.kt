/*
 * Draws one order-history row in a lazy list; a click opens that order's full-info sheet as a
 * non-planned order.
 */
package com.alrato.full.screens.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.orderhistory.DrawItemOrderHistory
import ru.alrato.api.data.api.history.OrderHistory
import ru.alrato.api.utils.modules.ApiUtilsFactory

internal class OrderHistoryItemContent(
    private val items: List<OrderHistory>,
    private val apiUtils: ApiUtilsFactory,
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val history = items[index]
        DrawItemOrderHistory(
            history,
            apiUtils,
            {
                // The order id and planned=false go into the shared Variables instance before the
                // sheet change is posted, so both are set by the time observers receive the new
                // state.
                Variables.getInstance().ORDER_ID_TO_OPEN = history.id
                Variables.getInstance().ORDER_IS_PLANNED = false
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuAddressesHistoryFullInfo)
            },
        )
    }
}
