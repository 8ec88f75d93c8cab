/*
 * Exposes a SettingsData flow as a flow of user emails.
 */
package com.alrato.full.screens.menu

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class SettingsProfileEmailFlow(private val upstream: Flow<SettingsData>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each downstream collection collects the upstream again, through a fresh email-extracting
        // collector.
        upstream.collect(SettingsProfileEmailCollector(collector))
    }
}
