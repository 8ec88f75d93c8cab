/*
 * Draws a full-screen splash: a city image centred on white, a logo in the top 30% of the screen,
 * and two car images in the bottom 40% that slide into place. The car images get three animated Dp
 * offsets, whose targets all switch from start values to zero when one boolean flag flips. Under
 * preview, each drawable is replaced by a coloured placeholder box of the same size.
 */
package com.alrato.full.screens.core.splash

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.theme.AndroidTheme
import kotlinx.coroutines.delay

/**
 * Start offsets for the cars. A positive x moves content right and a negative y moves it up, so a
 * car starts 500dp to one side and 100dp above its resting place.
 */
val defaultAnimationDpX = 500.dp
val defaultAnimationDpY = (-100).dp

@Composable
fun SplashContent() {
    // Starts false so the first frame draws the cars at their start offsets. If the targets were
    // zero from the start, there would be no change to animate.
    var canRunAnimation by remember { mutableStateOf(false) }
    // Each animation targets zero once the flag is true and runs a 2500ms tween, so the cars move
    // together and arrive together. This x value and the shared y value move the image in the top
    // row.
    val animateAutoWhiteOffsetX = animateDpAsState(
        targetValue = if (canRunAnimation) 0.dp else defaultAnimationDpX,
        animationSpec = tween(2500),
        label = ""
    )
    val animateAutoWhiteOffsetY = animateDpAsState(
        targetValue = if (canRunAnimation) 0.dp else defaultAnimationDpY,
        animationSpec = tween(2500),
        label = ""
    )
    // Mirrors the x start value, so the car in the bottom row comes in from 500dp to the left.
    val animateAutoOrangeOffsetX = animateDpAsState(
        targetValue = if (canRunAnimation) 0.dp else -defaultAnimationDpX,
        animationSpec = tween(2500),
        label = ""
    )
    // Keying on Unit runs this once each time the screen enters composition. After 200ms, flipping
    // the flag retargets all three animations at once.
    LaunchedEffect(Unit) {
        delay(200)
        canRunAnimation = true
    }
    // The children stack in order, so later boxes draw over earlier ones: the city first, then the
    // logo, then the cars.
    Box(Modifier
        .fillMaxSize()
        .background(Color.White), contentAlignment = Alignment.TopStart) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // In inspection mode, coloured boxes stand in for each image.
            if (LocalInspectionMode.current) {
                Box(Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.5f)
                    .background(Color.Red))
            } else {
                Image(
                    painter = painterResource(id = R.drawable.splash_city),
                    contentDescription = "splash_city",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }

        }
        // The logo sits centred in the top 30% of the screen height and takes half its width.
        Box(Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.3f), contentAlignment = Alignment.Center) {
            if (LocalInspectionMode.current) {
                Box(Modifier
                    .fillMaxWidth(0.5f)
                    .fillMaxHeight(0.6f)
                    .background(Color.Gray))
            } else {
                Image(
                    painter = painterResource(id = R.drawable.splash_logo),
                    contentDescription = "splash_logo",
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .fillMaxHeight(0.6f)
                )
            }

        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // The spacer is measured before the weighted rows and takes 20% of this column. The
            // two weight(1f) rows split the remaining 80%, so each gets 40% of the column, or 16%
            // of the screen.
            Column(
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.4f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Aligned bottom-right, so this car rests at the right side of the row.
                Box(
                    Modifier
                        .fillMaxWidth(0.8f)
                        .weight(1f), contentAlignment = Alignment.BottomEnd
                ) {
                    if (LocalInspectionMode.current) {
                        Box(Modifier
                            .fillMaxHeight(0.8f)
                            .background(Color.Green)
                            .fillMaxWidth(0.6f))
                    } else {
                        // The offset comes after the size modifiers, so it only shifts where the
                        // image draws. Layout and the row size stay the same.
                        Image(
                            painter = painterResource(id = R.drawable.autoorange),
                            contentDescription = "right car",
                            modifier = Modifier
                                .fillMaxHeight(0.8f)
                                .fillMaxWidth(0.6f)
                                .offset(animateAutoWhiteOffsetX.value, animateAutoWhiteOffsetY.value)
                        )
                    }

                }
                Box(Modifier
                    .fillMaxWidth(0.8f)
                    .weight(1f), contentAlignment = Alignment.TopStart) {
                    if (LocalInspectionMode.current) {
                        Box(Modifier
                            .fillMaxHeight(0.8f)
                            .background(Color.DarkGray)
                            .fillMaxWidth(0.6f))
                    } else {
                        // Uses the mirrored x offset and the shared y offset, so it starts up and
                        // to the left and reaches the row's top-left corner.
                        Image(
                            painter = painterResource(id = R.drawable.autowhite),
                            contentDescription = "right car",
                            modifier = Modifier
                                .fillMaxHeight(0.8f)
                                .fillMaxWidth(0.6f)
                                .offset(
                                    animateAutoOrangeOffsetX.value,
                                    animateAutoWhiteOffsetY.value
                                )
                        )
                    }

                }
                // Leaves empty space below the two car rows at the bottom of the screen.
                Spacer(
                    Modifier
                        .fillMaxHeight(0.2f)
                        .fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Wraps the screen in the app theme. Inspection mode is on here, so the preview shows the
 * placeholder boxes.
 */
@Composable
@Preview
fun SplashContentPreview() {
    AndroidTheme {
        SplashContent()
    }
}
