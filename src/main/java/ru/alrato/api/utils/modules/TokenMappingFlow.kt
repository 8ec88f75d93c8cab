/*
 * Turns a flow of SettingsData into a flow of their token values. It does this by wrapping each
 * downstream collector in a TokenMappingCollector.
 */
package ru.alrato.api.utils.modules

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.alrato.api.data.SettingsData

internal class TokenMappingFlow(private val upstream: Flow<SettingsData>)
    : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(TokenMappingCollector(downstream = collector))
    }
}
