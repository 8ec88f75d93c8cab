package com.alrato.full.activities

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Both scrims are transparent; dark mode is reported as the inverse of enableDarkIcons, so true
 * gives dark status bar icons.
 */
internal fun ActivityMain.enableEdgeToEdge(
    enableDarkIcons: State<Boolean>
) {
    // Only the status bar style is set; the navigation bar keeps the library default.
    enableEdgeToEdge(
        statusBarStyle = SystemBarStyle.auto(
            lightScrim = Color.Transparent.toArgb(),
            darkScrim = Color.Transparent.toArgb()
        ) { !enableDarkIcons.value }
    )
}
