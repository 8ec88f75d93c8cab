/*
 * Passes only the user email of each SettingsData on to a wrapped String collector.
 */
package com.alrato.full.screens.menu

import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class SettingsProfileEmailCollector(private val collector: FlowCollector<String>) : FlowCollector<SettingsData> {
    /**
     * Exactly one email emission per settings item.
     */
    override suspend fun emit(value: SettingsData) = collector.emit(value.userEmail)
}
