package com.alrato.full.screens.menu.future

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import kotlin.jvm.internal.Ref

suspend fun futureChangeTimeDateScroll(
    datesStateIndex: Ref.IntRef,
    datesState: LazyListState,
    currentDateIndex: MutableIntState,
) {
    // An index below zero skips the scroll but is still stored in currentDateIndex.
    if (datesStateIndex.element > -1) datesState.scrollToItem(datesStateIndex.element)
    currentDateIndex.intValue = datesStateIndex.element
}
