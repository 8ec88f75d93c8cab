/*
 * Exposes a SettingsData flow as a flow of converted phone strings.
 */
package com.alrato.full.screens.menu

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class SettingsProfilePhoneFlow(private val upstream: Flow<SettingsData>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each downstream collection collects the upstream again, through a fresh phone-converting
        // collector.
        upstream.collect(SettingsProfilePhoneCollector(collector))
    }
}
