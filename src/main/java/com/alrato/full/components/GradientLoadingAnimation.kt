/*
 * Draws a shimmer-style loading bar: a flat card of the given size with a pale fill, inside which
 * a horizontal gradient pill slides from left to right on an infinite transition and jumps back to
 * the start each cycle. The animated float drives the pill's x offset, and the card's shape clips
 * whatever slides outside it. An optional red outline shows the bar's bounds.
 */
package com.alrato.full.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.alrato.full.theme.COLOR_GRAY

@Composable
fun GradientLoadingAnimation(
    modifier: Modifier = Modifier,
    width: Dp,
    height: Dp = 10.dp,
    animationDuration: Int = 1500,
    showRectangleArea: Boolean = false
) {

    val infiniteTransition = rememberInfiniteTransition(label = "")

    // The gradient travels 20% beyond the width on each side before restarting
    val maxScroll = width.value + (0.2f * width.value)
    // For width 100.dp, maxScroll is 120, so the offset runs from -120 to 120 in animationDuration
    // ms (1500 by default), then restarts at -120.
    val widthState = infiniteTransition.animateFloat(
        initialValue = -maxScroll,
        targetValue = maxScroll,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = animationDuration),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )

    // The first stop matches the card's container colour, so the gradient's left edge blends into
    // the background and only the grey side stands out.
    val gradient = listOf(
        Color(0xFFE8F7FF),
        COLOR_GRAY
    )

    val linearGradient = Brush.horizontalGradient(
        colors = gradient
    )

    // All six elevation states are set to 0.dp, so the card shows no shadow whether pressed,
    // focused or hovered.
    Card(
        modifier = modifier
            .width(width)
            .height(height),
        elevation = CardDefaults.cardElevation(
            0.dp, 0.dp, 0.dp, 0.dp, 0.dp, 0.dp
        ),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFE8F7FF),
            contentColor = Color.White
        )

    ) {
        Box(
            modifier = Modifier
        ) {
            // The float is used directly as dp, and offset() with one argument moves only along x,
            // so the pill stays vertically in place.
            Box(
                modifier = Modifier
                    .width(width)
                    .offset(widthState.value.dp)
                    .height(height)
            ) {
                Box(
                    modifier = Modifier
                        .width(width)
                        .height(height)
                        .background(
                            linearGradient, CircleShape
                        )

                )
            }
            // Drawn after the sliding pill, this border sits on top of it with the same width and
            // height as the bar.
            if (showRectangleArea) {
                Box(
                    modifier = Modifier
                        .width(width)
                        .height(height)
                        .border(
                            1.dp, Color.Red
                        )
                )
            }
        }
    }
}


/**
 * Renders only a centred 100×150 dp elevated card.
 */
@Preview(showBackground = true)
@Composable
private fun GradientLoadingAnimationPreview() {
    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
    ) {
        ElevatedCard(modifier = Modifier.size(100.dp, 150.dp)) {
        }
    }
}
