/*
 * Forwards the userName of each emitted SettingsData downstream; a value of any other type throws
 * ClassCastException.
 */
package com.alrato.full.screens.menu

import kotlinx.coroutines.flow.FlowCollector

import ru.alrato.api.data.SettingsData

class UserNameCollector<T>(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit((value as SettingsData).userName)
    }
}
