/*
 * Passes each emitted settings value's userPhone, run through parseToMenu, on to the downstream
 * collector.
 */
package com.alrato.full.screens.main

import com.alrato.full.parseToMenu
import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class UserPhoneCollector<T>(private val downstream: FlowCollector<String?>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast is unchecked, so a value that is not SettingsData throws ClassCastException.
        downstream.emit((value as SettingsData).userPhone.parseToMenu())
    }
}
