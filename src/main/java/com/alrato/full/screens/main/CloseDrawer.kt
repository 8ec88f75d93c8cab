/*
 * Closes the held drawer when invoked, suspending until it has finished closing.
 */
package com.alrato.full.screens.main

import androidx.compose.material3.DrawerState

internal class CloseDrawer (private val drawerState: DrawerState){
    suspend operator fun invoke() {
        drawerState.close()
    }
}
