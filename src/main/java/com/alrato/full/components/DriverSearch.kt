/*
 * Draws a pulsing search indicator: three white circles stacked in the centre, each growing from
 * nothing to twice its base size while fading from opaque to transparent, then restarting. One
 * infinite transition drives six floats, a scale and an alpha per circle. Each pair shares a
 * duration and start offset, so a circle's size and fade stay in step. The pairs start at
 * staggered delays, so the rings pulse one after another.
 */
package com.alrato.full.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import kotlin.math.roundToInt

/**
 * animationDuration is the length of one grow-and-fade cycle in milliseconds.
 * sleepBetweenAnimation sets the base start delay; the second and third rings wait 1.5 and 2 times
 * that.
 */
@Composable
fun DriverSearch(
    animationDuration: Int = 2000,
    sleepBetweenAnimation: Int = 750
) {
    // Every value below comes from this one transition, so all the rings run off a shared clock.
    val infiniteTransition = rememberInfiniteTransition(label = "")

    // With RepeatMode.Restart the alpha jumps back to 1 after reaching 0 instead of reversing. The
    // start offset delays only the first cycle.
    val alpha1 by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            tween(animationDuration, easing = AccelerateDecelerateEasing()),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset(sleepBetweenAnimation)
        ),
        label = ""
    )

    // A scale of 2 draws the ring at twice its laid-out size. It has to keep this start offset to
    // stay in step with alpha1.
    val scale1 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(
            tween(animationDuration, easing = AccelerateDecelerateEasing()),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset(sleepBetweenAnimation)
        ),
        label = ""
    )

    // With the defaults, 750 × 1.5 = 1125 ms. Since every cycle lasts the same animationDuration,
    // this ring stays 375 ms behind the first on every repeat.
    val alpha2 by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            tween(animationDuration, easing = AccelerateDecelerateEasing()),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset((sleepBetweenAnimation * 1.5).roundToInt())
        ),
        label = ""
    )

    val scale2 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(
            tween(animationDuration, easing = AccelerateDecelerateEasing()),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset((sleepBetweenAnimation * 1.5).roundToInt())
        ),
        label = ""
    )

    // With the defaults this is 1500 ms, 375 ms after the second ring.
    val alpha3 by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            tween(animationDuration, easing = AccelerateDecelerateEasing()),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset((sleepBetweenAnimation * 2))
        ),
        label = ""
    )

    val scale3 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(
            tween(animationDuration, easing = AccelerateDecelerateEasing()),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset(((sleepBetweenAnimation * 2)))
        ),
        label = ""
    )

    // Later children draw on top of earlier ones, so the third ring overlaps the first two.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // scale is applied before the size and background. It changes only how the circle is
        // drawn, not its layout, so a ring at scale 2 spans 80% of the width without moving its
        // siblings. aspectRatio(1f) keeps the box square, so CircleShape gives a true circle.
        Box(
            modifier = Modifier
                .scale(scale1)
                .fillMaxWidth(0.4f)
                .aspectRatio(1f)
                .background(Color.White.copy(alpha = alpha1), shape = CircleShape)
        )

        Box(
            modifier = Modifier
                .scale(scale2)
                .fillMaxWidth(0.4f)
                .aspectRatio(1f)
                .background(Color.White.copy(alpha = alpha2), shape = CircleShape)
        )

        Box(
            modifier = Modifier
                .scale(scale3)
                .fillMaxWidth(0.4f)
                .aspectRatio(1f)
                .background(Color.White.copy(alpha = alpha3), shape = CircleShape)
        )
    }
}

/**
 * Renders the indicator with its default timings.
 */
@Preview(showBackground = true)
@Composable
private fun DriverSearchPreview() {
    DriverSearch(animationDuration = 2000, sleepBetweenAnimation = 750)
}
