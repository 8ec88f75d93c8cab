/*
 * Minimum touch-target size for interactive elements.
 */
package com.alrato.full.components

import androidx.compose.ui.unit.dp

val MIN_INTERACTIVE_SIZE = 48.dp
