/*
 * Scrolls the hour list to the held hour index and copies that index into the current hour.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

suspend fun futureChangeTimeHourScroll(
    hourState: LazyListState,
    hours: MutableIntState,
    currentHourIndex: MutableIntState
) {
    // A value of -1 skips the scroll, but it is still copied.
    if (hours.intValue > -1) hourState.scrollToItem(hours.intValue)
    currentHourIndex.intValue = hours.intValue
}
