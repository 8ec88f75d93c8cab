/*
 * Forwards only false values, and only while the list's first visible item has a scroll offset of
 * zero.
 */
package com.alrato.full.components

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

class WheelPickerFilterCollector(
    private val collector: FlowCollector<Boolean>,
    private val state: LazyListState
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The offset is read when each value arrives: false at offset 5 is dropped, and false at
        // offset 0 is passed on.
        if (value || state.firstVisibleItemScrollOffset != 0) return
        collector.emit(value)
    }
}
