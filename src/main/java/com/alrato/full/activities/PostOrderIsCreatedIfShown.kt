/*
 * Posts OrderIsCreated to the shared sheet state only when order info may be shown and the current
 * sheet is None or OrderSearchDriver.
 */
package com.alrato.full.activities

import androidx.compose.runtime.State
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes

internal fun postOrderIsCreatedIfShown(
    canShowOrderInfo: State<Boolean>,
    currentSheetCategory: State<BottomSheetEnums?>
) {
    val isCanShowOrderInfo = canShowOrderInfo.value
    // A null current category matches neither entry, so nothing is posted.
    val isCanSetValue = listOf(BottomSheetEnums.None, BottomSheetEnums.OrderSearchDriver)
        .contains(currentSheetCategory.value)

    if (isCanShowOrderInfo && isCanSetValue) {
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderIsCreated)
    }
}
