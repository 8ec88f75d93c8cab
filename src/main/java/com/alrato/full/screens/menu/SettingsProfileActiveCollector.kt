/*
 * Forwards only the email-active flag of each incoming SettingsData to a wrapped Boolean
 * collector.
 */
package com.alrato.full.screens.menu

import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class SettingsProfileActiveCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<SettingsData> {
    /**
     * Each settings item produces exactly one Boolean emission.
     */
    override suspend fun emit(value: SettingsData) = collector.emit(value.emailIsActive)
}
