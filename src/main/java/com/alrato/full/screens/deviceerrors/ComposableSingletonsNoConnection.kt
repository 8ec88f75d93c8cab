/*
 * Holds a composable lambda that renders NoConnection with a new ActivityMain and false, for
 * previewing.
 */
package com.alrato.full.screens.deviceerrors

import androidx.compose.runtime.Composable

import com.alrato.full.activities.ActivityMain

object ComposableSingletonsNoConnection {
    internal val noConnectionPreview: @Composable () -> Unit = {
        NoConnection(ActivityMain(), false)
    }
}
