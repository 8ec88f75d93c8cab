/*
 * Builds one font family from bundled Roboto resources, so text can select light, normal, italic,
 * medium or bold faces by weight and style.
 */
package com.alrato.full.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

import com.alrato.full.R

/**
 * Only the normal weight has an italic face.
 */
val DEFAULT_FONTS = FontFamily(
    Font(R.font.roboto_light, FontWeight.Light),
    Font(R.font.roboto_regular, FontWeight.Normal),
    Font(R.font.roboto_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.roboto_medium, FontWeight.Medium),
    Font(R.font.roboto_bold, FontWeight.Bold))
