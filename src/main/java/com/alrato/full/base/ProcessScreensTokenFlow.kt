/*
 * Presents a settings flow as a flow of tokens; every collect subscribes to the source and maps
 * values through ProcessScreensTokenCollector.
 */
package com.alrato.full.base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class ProcessScreensTokenFlow(
    private val flow: Flow<SettingsData>
): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(ProcessScreensTokenCollector(collector))
    }
}
