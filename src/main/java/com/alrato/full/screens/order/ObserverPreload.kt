/*
 * Forwards the order screen's Compose state holders, activity and contexts unchanged to preload,
 * adding a null final argument.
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

suspend fun observerPreload(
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
    childSeats: State<List<ChildSeatItem?>?>,
    selectedPrice: State<PriceData?>
) {
    // Argument order matters here: ctx goes sixth and context tenth, and the null takes the slot
    // where preloadForSelectedPrice passes classAuto, with no fourteenth argument after it.
    preload(
        additionalFields, isInPreviewMode, baseActivity, runtimeText, isLoading, ctx,
        selectedFirst, selectedSecond, canShowDot, context, childSeats, selectedPrice, null
    )
}
