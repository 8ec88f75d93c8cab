/*
 * Saves the given point as the user's last position in the settings store.
 */
package com.alrato.full.base

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.utils.settingsDataStore

/**
 * Сохраняет точку как последнюю позицию пользователя.
 */
suspend fun BaseActivity.checkLocation(point: GeoPoint) {
    settingsDataStore.updateData {
        // All other settings fields are carried over unchanged.
        it.toBuilder().setLastUserPosition(point.toSettingsGeoPoint()).build()
    }
}
