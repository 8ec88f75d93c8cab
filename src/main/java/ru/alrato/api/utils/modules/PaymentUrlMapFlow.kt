/*
 * Maps a SettingsData flow to their tokens lazily; each collect re-collects upstream through a
 * PaymentUrlMapCollector.
 */
package ru.alrato.api.utils.modules

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

internal class PaymentUrlMapFlow(private val upstream: Flow<SettingsData>) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        this.upstream.collect(PaymentUrlMapCollector(collector))
    }
}
