/*
 * Forwards each SettingsData's phone to a String collector after converting it with
 * parseToSettingProfile.
 */
package com.alrato.full.screens.menu

import com.alrato.full.parseToSettingProfile
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class SettingsProfilePhoneCollector(private val collector: FlowCollector<String>) : FlowCollector<SettingsData> {
    /**
     * The raw userPhone is never emitted; only the converted result is.
     */
    override suspend fun emit(value: SettingsData) = collector.emit(value.userPhone.parseToSettingProfile())
}
