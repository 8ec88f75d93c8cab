/*
 * Builds a copy of the given settings with all fields cleared except the support phone passed to
 * the constructor.
 */
package com.alrato.full.base

import ru.alrato.api.data.SettingsData

internal class ProcessScreensUpdate(
    private val supportPhone: String
) {
    suspend fun execute(settingsData: SettingsData): SettingsData = settingsData
        .toBuilder()
        .clear()
        .setSupportPhone(supportPhone)
        .build()
}
