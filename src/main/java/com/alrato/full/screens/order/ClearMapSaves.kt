/*
 * Suspends while the shared MapSaves instance clears all its saves.
 */
package com.alrato.full.screens.order

import com.alrato.full.prefs.MapSaves

suspend fun clearMapSaves() {
    MapSaves.getInstance().clearAllSaves(true)
}
