/*
 * Closes the given Material 3 drawer, suspending until its close animation finishes.
 */
package com.alrato.full.screens.main

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) {
  drawerState.close()
}
