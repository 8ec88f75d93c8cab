/*
 * Wraps content in MaterialTheme with one fixed light color scheme, so every screen inside
 * AndroidTheme gets the same palette whatever the system setting.
 */
package com.alrato.full.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Primary and background are both white, and the secondary and tertiary colors come from Color.kt.
 */
private val LightColorScheme: ColorScheme = lightColorScheme(
    primary = Color.White,
    secondary = PurpleGrey40,
    tertiary = Pink40,
    background = Color.White
)

@Composable
internal fun AndroidTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = LightColorScheme,
        content = content
    )
}
