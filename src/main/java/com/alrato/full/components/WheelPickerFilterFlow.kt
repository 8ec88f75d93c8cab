/*
 * Filters an upstream Boolean flow through WheelPickerFilterCollector, using the LazyListState
 * given to the constructor.
 */
package com.alrato.full.components

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WheelPickerFilterFlow(
    private val upstream: Flow<Boolean>,
    private val state: LazyListState
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call wraps its own collector and collects the upstream again.
        upstream.collect(WheelPickerFilterCollector(collector, state))
    }
}
