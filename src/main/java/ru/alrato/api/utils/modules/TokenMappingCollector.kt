package ru.alrato.api.utils.modules

import kotlinx.coroutines.flow.FlowCollector

import ru.alrato.api.data.SettingsData

// Forwards the token of each settings value downstream.
internal class TokenMappingCollector<T>(private val downstream: FlowCollector<String?>)
    : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException if an upstream value is not SettingsData.
        value as SettingsData
        downstream.emit(value = value.token)
    }
}
