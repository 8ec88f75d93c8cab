package com.alrato.full.screens.sheets

import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable

object `ComposableSingletons$GiftSheetKt` {
    // Shows GiftSheet with a drawer state that starts closed.
    internal val `lambda$-406262212`: @Composable () -> Unit = @Composable {
        // rememberDrawerState keeps one drawer state across recompositions rather than resetting
        // it closed.
        GiftSheet(rememberDrawerState(DrawerValue.Closed))
    }
}
