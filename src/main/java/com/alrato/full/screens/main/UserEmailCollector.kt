/*
 * Passes the userEmail of each emitted settings value on to the downstream collector.
 */
package com.alrato.full.screens.main

import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class UserEmailCollector<T>(private val downstream: FlowCollector<String?>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast is unchecked, so a value that is not SettingsData throws ClassCastException.
        downstream.emit((value as SettingsData).userEmail)
    }
}
