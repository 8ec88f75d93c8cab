/*
 * Reads the stored support phone once, then wipes the settings store and writes that phone back.
 */
package com.alrato.full.base

import kotlinx.coroutines.flow.first
import ru.alrato.api.utils.getSettingsDataStore

internal class ExitFromProfileSettingsUpdate(private val activity: BaseActivity) {
    // Resets stored settings, keeping only the support phone
    suspend fun execute() {
        ExitFromProfileSupportPhoneFlow(activity.getSettingsDataStore().data)
            .first()
            .run { activity.getSettingsDataStore().updateData { it.toBuilder().clear().setSupportPhone(this).build() } }
    }
}
