package com.alrato.full.components.brand

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.takeOrElse

import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.DEFAULT_FONTS
import com.alrato.full.utils.getAdoptFontSize

/**
 * The app's text: Material Text in the brand fonts, with the size given in sp as an Int and
 * adapted to the screen height by getAdoptFontSize.
 *
 * textColor is another name for color; size, textSize, font and fontSizeSp for fontSize; weight,
 * fontW and fontWeightVal for fontWeight. Where both names are given, the later one in this list
 * wins. extFontSize, when given, is the exact size and replaces the adapted one.
 */
@Composable
fun BrandText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = COLOR_BLACK,
    fontSize: Int = 16,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    textColor: Color = color,
    size: Int = fontSize,
    textSize: Int = size,
    font: Int = textSize,
    fontSizeSp: Int = font,
    extFontSize: TextUnit = TextUnit.Unspecified,
    weight: FontWeight = fontWeight,
    fontW: FontWeight = weight,
    fontWeightVal: FontWeight = fontW,
) {
    BrandText(
        AnnotatedString(text), modifier, textColor, fontSizeSp, fontWeightVal, textAlign,
        lineHeight, overflow, maxLines, style, extFontSize = extFontSize
    )
}

/**
 * The same text with spans: a span's own colour, size or weight wins over the arguments.
 */
@Composable
fun BrandText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = COLOR_BLACK,
    fontSize: Int = 16,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    textColor: Color = color,
    size: Int = fontSize,
    textSize: Int = size,
    font: Int = textSize,
    fontSizeSp: Int = font,
    extFontSize: TextUnit = TextUnit.Unspecified,
    weight: FontWeight = fontWeight,
    fontW: FontWeight = weight,
    fontWeightVal: FontWeight = fontW,
) {
    Text(
        text = text,
        modifier = modifier,
        color = textColor,
        fontSize = extFontSize.takeOrElse { getAdoptFontSize(fontSizeSp) },
        fontWeight = fontWeightVal,
        fontFamily = DEFAULT_FONTS,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        maxLines = maxLines,
        style = style
    )
}
