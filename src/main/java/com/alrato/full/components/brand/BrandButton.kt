/*
 * Draws a Material 3 button in the brand style. Its background and content colors animate between
 * normal, error and disabled states, and it shows a spinner instead of its labels while loading.
 * The chosen target colors feed animateColorAsState. Button receives the current animated value as
 * both its enabled and disabled container color, so the background never switches to Material's
 * own disabled color. A preview renders a normal and a loading button side by side.
 */
package com.alrato.full.components.brand

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_SELECTABLE
import com.alrato.full.theme.FIELD_ERROR_COLOR

/**
 * loading, backgroundColor, contentColor and enabled are other names for isLoading,
 * containerColor, textColor and isEnabled.
 */
@Composable
fun BrandButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(16.dp),
    startIcon: Painter? = null,
    subText: String = "",
    minHeight: Dp = 48.dp,
    textSize: Int = 16,
    textWeight: Int = 400,
    subTextSize: Int = 12,
    loading: Boolean = false,
    isLoading: Boolean = loading,
    hasError: Boolean = false,
    errorColor: Color = FIELD_ERROR_COLOR,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    backgroundColor: Color = BRAND_COLOR,
    containerColor: Color = backgroundColor,
    contentColor: Color = Color.White,
    textColor: Color = contentColor,
    enabled: Boolean = true,
    isEnabled: Boolean = enabled,
    disabledColor: Color = COLOR_SELECTABLE
) {
    // Error outranks the enabled state, so hasError shows errorColor even on a disabled button,
    // and loading plays no part here. The body reads only isLoading, containerColor, textColor and
    // isEnabled. If both names of a pair are passed, those win, and the other serves only as their
    // default.
    val animatedBackground =
        animateColorAsState(
            when {
                hasError -> errorColor
                isEnabled -> containerColor
                else -> disabledColor
            },
            label = ""
        )
    // The text and spinner take COLOR_B3 when isEnabled is false and textColor otherwise; this
    // color has no error case.
    val animatedContent =
        animateColorAsState(
            when {
                isEnabled -> textColor
                else -> COLOR_B3
            },
            label = ""
        )

    // Shadows the enabled parameter. The Material button is disabled while loading as well as when
    // isEnabled is false, so isLoading = true with isEnabled = true still gives false. The
    // background does not change, since the disabled container color is the same animated value.
    val enabled = !isLoading && isEnabled

    // Keyed on every value the lambda reads, so a fresh lambda is built whenever any of them
    // changes and older captured values are not used.
    val clickAction = remember(onClick, isLoading, isEnabled) {
        {
            if (!isLoading) {
                onClick()
            } else {
                if (isEnabled) onClick()
            }
        }
    }

    // Every elevation is zero, so the button stays flat in all states. heightIn makes minHeight
    // only a lower bound, so taller content can grow the button.
    Button(
        onClick = clickAction,
        modifier = modifier.heightIn(min = minHeight),
        enabled = enabled,
        shape = shape,
        colors =
        ButtonDefaults.buttonColors(
            containerColor = animatedBackground.value,
            disabledContainerColor = animatedBackground.value
        ),
        elevation =
        ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
            hoveredElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        contentPadding = contentPadding
    ) {
        // Column for main text and sub text.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            if (isLoading) {
                // The spinner replaces both labels and is sized from minHeight: 48.dp × 0.6 =
                // 28.8.dp, which fits inside the button's minimum height.
                CircularProgressIndicator(
                    modifier = Modifier.size(minHeight * 0.6f),
                    color = animatedContent.value,
                    strokeWidth = 2.dp
                )
            } else {
                // Rows for icons and main text.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (startIcon != null) {
                        Image(
                            painter = startIcon,
                            contentDescription = "start button icon",
                            modifier = Modifier.size(16.dp),
                            colorFilter = ColorFilter.tint(textColor)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    // FontWeight accepts only values in 1..1000, so textWeight must stay in that
                    // range; the default 400 is the normal weight.
                    BrandText(
                        text = text,
                        color = animatedContent.value,
                        fontSize = textSize,
                        fontWeight = FontWeight(textWeight),
                        textAlign = TextAlign.Center
                    )
                }
                // isNotBlank hides the sub text when it is empty, as by default, or when it holds
                // only whitespace.
                if (subText.isNotBlank()) {
                    BrandText(
                        text = subText,
                        color = textColor,
                        fontSize = subTextSize,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun BrandButtonPreview() {
    Box(
        modifier = Modifier
            .background(Color.White)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The preview click handlers are remembered empty lambdas, giving each button a stable
            // onClick across recompositions.
            val onClick = remember {
                {}
            }

            BrandButton(
                onClick = onClick,
                text = "Some text"
            )

            val onLoadingClick = remember {
                {}
            }

            // Shows the loading state: a spinner in place of the label on a disabled button that
            // keeps BRAND_COLOR as its background.
            BrandButton(
                onClick = onLoadingClick,
                text = "Loading",
                isLoading = true
            )
        }
    }
}
