package com.alrato.full.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * Text styles and colours for screens that draw Material Text instead of BrandText.
 */
object MainTheme {
    val typography = MainTypography
    val colors = MainColors
}

/**
 * The same styles under the name of the theme function, read as AndroidTheme.typography and
 * AndroidTheme.colors.
 */
val AndroidTheme = MainTheme

object MainTypography {
    val dialogTitle = TextStyle(
        fontFamily = DEFAULT_FONTS,
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp,
        textAlign = TextAlign.Center
    )
    val dialogBody = TextStyle(fontFamily = DEFAULT_FONTS, fontSize = 16.sp)
    val bodyMiddleSwitch = TextStyle(
        fontFamily = DEFAULT_FONTS,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        color = COLOR_GRAY
    )
    val TextSmApp = TextStyle(fontFamily = DEFAULT_FONTS, fontSize = 14.sp)
}

object MainColors {
    val Black85 = COLOR_BLACK.copy(alpha = 0.85f)
    val Black60 = COLOR_BLACK.copy(alpha = 0.6f)
    val textMtr = COLOR_GRAY
}
