/*
 * Scrolls the minute list to the held minute index and copies that index into the current minute.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

suspend fun futureChangeTimeMinuteScroll(
    minuteState: LazyListState,
    minutes: MutableIntState,
    currentMinuteIndex: MutableIntState
) {
    // A negative value skips the scroll, but it is still copied.
    if (minutes.intValue > -1) minuteState.scrollToItem(minutes.intValue)

    currentMinuteIndex.intValue = minutes.intValue
}
