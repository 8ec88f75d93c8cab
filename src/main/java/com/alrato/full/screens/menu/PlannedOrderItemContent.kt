/*
 * Draws one planned-order row in a lazy list; a click opens that pre-order's future full-info
 * sheet.
 */
package com.alrato.full.screens.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.orderhistory.DrawPlannedOrder
import ru.alrato.api.data.api.order.preorder.PreOrder

internal class PlannedOrderItemContent(
    private val items: List<PreOrder>,
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val order = items[index]
        DrawPlannedOrder(order) {
            // The id and planned=true are set before the sheet state is posted, so the opened
            // order is marked as a pre-order rather than a history entry.
            Variables.getInstance().ORDER_ID_TO_OPEN = order.id
            Variables.getInstance().ORDER_IS_PLANNED = true
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)
        }
    }
}
