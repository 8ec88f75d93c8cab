/*
 * Scrolls the date list to an index and records that index as the current date.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

suspend fun futureChangeTimeDateScroll(
    datesStateIndex: Int,
    datesState: LazyListState,
    currentDateIndex: MutableIntState,
) {
    // An index of -1 skips the scroll, but it is still stored.
    if (datesStateIndex > -1) datesState.scrollToItem(datesStateIndex)
    currentDateIndex.intValue = datesStateIndex
}
