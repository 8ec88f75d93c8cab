/*
 * Writes the point into settings as the last user position, exactly as checkLocation does.
 */
package com.alrato.full.base

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.utils.settingsDataStore

/**
 * Сохраняет точку как последнюю позицию пользователя.
 */
suspend fun BaseActivity.checkLocationInvariant(point: GeoPoint) {
    settingsDataStore.updateData {
        // Only the last position field changes.
        it.toBuilder().setLastUserPosition(point.toSettingsGeoPoint()).build()
    }
}
