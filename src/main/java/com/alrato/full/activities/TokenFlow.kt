/*
 * Presents a SettingsData flow as its tokens. Every collect starts a fresh upstream collection via
 * TokenCollector.
 */
package com.alrato.full.activities

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class TokenFlow(
    private val upstream: Flow<SettingsData>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(TokenCollector(collector))
    }

}
