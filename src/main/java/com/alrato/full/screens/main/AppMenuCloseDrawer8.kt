/*
 * Suspends the calling coroutine while the given drawer animates to its closed state.
 */
package com.alrato.full.screens.main

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
