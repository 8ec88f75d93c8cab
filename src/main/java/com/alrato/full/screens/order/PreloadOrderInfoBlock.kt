/*
 * Passes every argument unchanged to preload and adds two values of its own: the tariff, taken
 * from the selected price's classAuto, and a path index fixed at -1.
 */
package com.alrato.full.screens.order

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.alrato.full.base.BaseActivity
import ru.alrato.api.data.api.ChildSeatItem
import ru.alrato.api.data.api.PriceData
import ru.alrato.api.data.api.options.AdditionalField

suspend fun preloadOrderInfoBlock(
    additionalFields: SnapshotStateList<AdditionalField>,
    isInPreviewMode: Boolean,
    baseActivity: BaseActivity,
    runtimeText: MutableState<String>,
    isLoading: MutableState<Boolean>,
    ctx: Context,
    selectedFirst: State<Int>,
    selectedSecond: State<Int?>,
    canShowDot: MutableState<Boolean>,
    context: Context,
    childSeats: State<List<ChildSeatItem>>,
    selectedPrice: State<PriceData?>
) {
    // When no price is selected, selectedTariff is passed as null. The price is read once, at call
    // time, so later changes to selectedPrice do not change the tariff passed in this call.
    preload(
        additionalFields = additionalFields,
        isInPreviewMode = isInPreviewMode,
        baseActivity = baseActivity,
        runtimeText = runtimeText,
        isLoading = isLoading,
        ctx = ctx,
        selectedFirst = selectedFirst,
        selectedSecond = selectedSecond,
        canShowDot = canShowDot,
        context = context,
        childSeats = childSeats,
        selectedPrice = selectedPrice,
        selectedTariff = selectedPrice.value?.classAuto,
        selectedPathIndex = -1
    )
}
