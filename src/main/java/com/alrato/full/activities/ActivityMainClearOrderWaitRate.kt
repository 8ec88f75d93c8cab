/*
 * Dismisses the wait-rate bottom sheet when the ignore states report that the currently loaded
 * order's rating was ignored.
 */
package com.alrato.full.activities

import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alrato.api.data.RateOrderIgnoreInfo

// Closes the wait-rate sheet when the currently loaded order has ignore state 1.
internal suspend fun clearOrderWaitRate(items: List<RateOrderIgnoreInfo>) = withContext(Dispatchers.IO) {
    // Only the first entry with a matching id counts, and no match leaves the sheet alone.
    items.firstOrNull { it.orderId == SyncProtoRes.orderIdByLoad }?.let {
        if (it.ignoreState == 1 && SyncProtoRes.CURRENT_SHEET_STATE.value == BottomSheetEnums.OrderWaitRate) {
            // The sheet state is posted because this block runs on an IO thread.
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
        }
    }
}
