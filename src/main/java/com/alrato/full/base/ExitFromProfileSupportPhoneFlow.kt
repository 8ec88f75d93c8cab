/*
 * Turns a settings flow into a support-phone flow: each collect subscribes to the source through
 * ExitFromProfileSupportPhoneCollector, which maps the values.
 */
package com.alrato.full.base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class ExitFromProfileSupportPhoneFlow(
    private val flow: Flow<SettingsData>
): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(ExitFromProfileSupportPhoneCollector(collector))
    }
}
