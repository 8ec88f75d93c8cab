/*
 * Declares shared top-level Compose colors as packed ARGB values, each built with full alpha;
 * Theme.kt passes PurpleGrey40 and Pink40 into its light color scheme.
 */
package com.alrato.full.theme

import androidx.compose.ui.graphics.Color

val BRAND_COLOR = Color(0xFF000000)
val PurpleGrey40 = Color(0xFF625B71)
val Pink40 = Color(0xFF7D5260)
val COLOR_BLACK = Color(0xFF000000)
val COLOR_GRAY = Color(0xFF808080)
val COLOR_GRAY_2 = Color(0xFFBDBDBD)
val COLOR_GRAY_3 = Color(0xFF4F4F4F)
val COLOR_GRAY_4 = Color(0xFFF2F2F2)
val COLOR_GRAY_5 = Color(0xFFB2B2B2)
val COLOR_LIGHT_GRAY = Color(0xFFE0E0E0)
val COLOR_B3 = Color(0xFFB3B3B3)
val COLOR_E8 = Color(0xFFE8E8E8)
val NO_CONNECTION_ERROR_COLOR = Color(0xFFE77386)
val BACKGROUND_CIRCLE_ADD_ORDER_HISTORY = Color(0xFF2D93E7)
val COLOR_ANOTHER_ORDER_BACKGROUND = Color(0xFFDFDFDF)
val FIELD_ERROR_COLOR = Color(0xFFB22222)
/**
 * The color is created opaque, then copy() replaces only its alpha with 0.7, which makes it
 * semi-transparent.
 */
val COLOR_SELECTABLE = Color(0xFFEDEDED).copy(alpha = 0.7f)
