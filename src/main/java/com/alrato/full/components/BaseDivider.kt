/*
 * Draws a Material 3 horizontal divider that uses the library's default thickness and the theme's
 * COLOR_GRAY_4 unless the caller overrides them.
 */
package com.alrato.full.components

import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.alrato.full.theme.COLOR_GRAY_4

/**
 * @param thickness = DividerDefaults.Thickness
 * @param color = COLOR_GRAY_4
 */
@Composable
fun BaseDivider(modifier: Modifier = Modifier,
                thickness: Dp = DividerDefaults.Thickness,
                color: Color = COLOR_GRAY_4) {
  // Arguments pass through unchanged; this wrapper adds no sizing or padding of its own.
  HorizontalDivider(modifier = modifier, thickness = thickness, color = color)
}
