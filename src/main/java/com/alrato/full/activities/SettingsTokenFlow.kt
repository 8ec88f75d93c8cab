/*
 * Turns the upstream settings flow into a flow of tokens, emitting each settings value's token in
 * upstream order.
 */
package com.alrato.full.activities

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class SettingsTokenFlow(private val upstream: Flow<SettingsData>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect {
            collector.emit(it.token)
        }
    }
}
