/*
 * Runs loadRateOrderState on the IO dispatcher with the given rate-order flag and current sheet
 * category, suspending the caller until it returns.
 */
package com.alrato.full.activities

import androidx.compose.runtime.State
import com.alrato.full.enums.BottomSheetEnums
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ActivityMain.updateRateOrderState(
    canShowRateOrder: State<Boolean>,
    currentSheetCategory: State<BottomSheetEnums?>
) {
    withContext(Dispatchers.IO) {
        loadRateOrderState(
            canShowRateOrder = canShowRateOrder,
            currentSheetCategory = currentSheetCategory
        )
    }
}
