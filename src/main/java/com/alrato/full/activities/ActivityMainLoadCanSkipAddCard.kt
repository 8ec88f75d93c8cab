/*
 * Copies the stored flag for skipping the add-card dialog into the shared Variables instance,
 * reading the settings once.
 */
package com.alrato.full.activities

import com.alrato.full.prefs.Variables
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import ru.alrato.api.utils.getSettingsDataStore

internal suspend fun ActivityMain.loadCanSkipAddCard() {
    Variables.instance.CAN_SKIP_ADD_CARD = getSettingsDataStore(this).data.map {
        it.ignoreShowDialogAddCard
    }.first()
}
