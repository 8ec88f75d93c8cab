/*
 * Runs preload for the currently selected price, passing that price's classAuto and a fixed -1
 * along with the unchanged screen state holders.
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

suspend fun preloadForSelectedPrice(
    selectedPrice: State<PriceData?>,
    additionalFields: SnapshotStateList<AdditionalField?>,
    isInPreviewMode: Boolean,
    baseActivity: BaseActivity,
    runtimeText: MutableState<String>,
    isLoading: MutableState<Boolean>,
    ctx: Context?,
    selectedFirst: State<Int>,
    selectedSecond: State<Int>,
    canShowDot: MutableState<Boolean>,
    context: Context?,
    childSeats: State<List<ChildSeatItem?>?>
) {
    // Read once before the call, so if no price is selected, classAuto is null and preload
    // receives null in that slot.
    val classAuto = selectedPrice.value?.classAuto
    // Unlike observerPreload, this call adds a fourteenth argument, -1.
    preload(
        additionalFields, isInPreviewMode, baseActivity, runtimeText,
        isLoading, ctx, selectedFirst, selectedSecond, canShowDot,
        context, childSeats, selectedPrice, classAuto, -1
    )
}
