/*
 * Forwards only the token string of each SettingsData value to the wrapped collector, serving
 * TokenFlow.
 */
package com.alrato.full.activities

import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class TokenCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<SettingsData> {
    override suspend fun emit(value: SettingsData) {
        collector.emit(value.token)
    }

}
