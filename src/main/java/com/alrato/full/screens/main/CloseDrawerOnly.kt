/*
 * Closes the held drawer when invoked, and changes no bottom-sheet state.
 */
package com.alrato.full.screens.main

import androidx.compose.material3.DrawerState

internal class CloseDrawerOnly (private val drawerState: DrawerState){
    suspend operator fun invoke() {
        drawerState.close()
    }
}
