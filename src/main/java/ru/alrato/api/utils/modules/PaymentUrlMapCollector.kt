/*
 * Forwards each value as its SettingsData token; values of any other type make the cast throw.
 */
package ru.alrato.api.utils.modules

import kotlinx.coroutines.flow.FlowCollector
import ru.alrato.api.data.SettingsData

internal class PaymentUrlMapCollector<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as SettingsData).token)
    }
}
