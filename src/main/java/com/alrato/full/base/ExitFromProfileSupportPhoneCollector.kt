/*
 * Maps each emitted settings value to its support phone and forwards it downstream; a value that
 * is not SettingsData throws ClassCastException.
 */
package com.alrato.full.base

import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

class ExitFromProfileSupportPhoneCollector<T>(
    private val collector: FlowCollector<String>
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        val result = (value as SettingsData).supportPhone
        collector.emit(result)
    }
}
