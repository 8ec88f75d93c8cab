/*
 * Shows an animated splash screen on a dark background: a full-width frame image at the top, a
 * stacked car group at the bottom and two lines of brand text over it. A launched effect drives
 * everything through two flags. The first flag slides the car layers up, fades in the accessories
 * and sharpens the light. The second flag, set one second later, fades in the text. Every tween
 * uses the same duration constant, so the animations stay in step.
 */
package com.alrato.full.screens.core

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import kotlinx.coroutines.delay

/**
 * Tween length in milliseconds for all four animations. The effect's delay is a separate literal
 * of 1000 ms, so the text starts fading just as the car finishes only while both values stay
 * equal.
 */
private const val animationDuration = 1000;

@Composable
fun SplashContentNew() {
    // Starts false so the first frame shows the start values; flipping it to true in the effect is
    // what launches the car, accessory and light tweens.
    var isAnimate by remember {
        mutableStateOf(false)
    }

    var isAnimationEnd by remember {
        mutableStateOf(false)
    }

    // One offset is shared by all three car layers so they move as a single unit, from 300 dp
    // below their resting place up to 0 dp.
    val mainCarY = animateDpAsState(
        targetValue = if (isAnimate) 0.dp else 300.dp,
        label = "main car",
        animationSpec = tween(durationMillis = animationDuration)
    )
    val carItemsAlpha = animateFloatAsState(
        targetValue = if (isAnimate) 1f else 0f,
        label = "car items",
        animationSpec = tween(durationMillis = animationDuration)
    )
    val textAlpha = animateFloatAsState(
        targetValue = if (isAnimationEnd) 1f else 0f,
        label = "text animation",
        animationSpec = tween(durationMillis = animationDuration)
    )
    // Blur radius eases from 2 dp to 0 dp, so the light looks soft at first and ends sharp.
    val lightBlur = animateDpAsState(
        targetValue = if (isAnimate) 0.dp else 2.dp,
        label = "light animation",
        animationSpec = tween(durationMillis = animationDuration)
    )

    // Keyed on Unit, so it runs once when the screen enters composition and does not restart on
    // recomposition. The order matters: the car animations start immediately, then after 1000 ms
    // the text fade starts.
    LaunchedEffect(Unit) {
        isAnimate = true
        delay(1_000)
        isAnimationEnd = true
    }

    val density = LocalDensity.current

    var carWidth by remember {
        mutableStateOf(0.dp)
    }


    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF121212)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(id = R.drawable.splash_main_frame),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }

        // Children of this Box are drawn in order, so the car image covers the accessories and the
        // light is drawn on top of the car. All three are centred at the bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.splash_car_items),
                contentDescription = null,
                modifier = Modifier.offset(y = mainCarY.value),
                alpha = carItemsAlpha.value
            )
            Image(
                painter = painterResource(id = R.drawable.splash_car),
                contentDescription = null,
                modifier = Modifier
                    .offset(y = mainCarY.value)
                    .onSizeChanged {
                        carWidth = with(density) { it.width.toDp() }
                    }
            )
            // The blur is placed on this wrapper rather than on the car, so only the light image
            // is softened.
            Box(
                modifier = Modifier
                    .offset(y = mainCarY.value)
                    .blur(lightBlur.value),
                contentAlignment = Alignment.TopStart
            ) {
                // ColorFilter.tint recolours the drawable's visible pixels to the red 0xFFFF3A3A,
                // keeping its shape.
                Image(
                    painter = painterResource(id = R.drawable.splash_car_light),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(Color(0xFFFF3A3A))
                )
            }
        }

        // The text column shares BottomCenter with the car group, so the text overlaps the car
        // area. It takes 60% of the screen width.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(0.6f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BrandText(
                text = "Биби",
                fontSize = 70,
                fontWeight = FontWeight.W700,
                color = Color.White,
                modifier = Modifier.graphicsLayer {
                    // Alpha is read inside the graphicsLayer block, so each fade frame only
                    // redraws the layer and does not recompose the text.
                    alpha = textAlpha.value
                }
            )
            BrandText(
                text = "уверенность\nи комфорт на дороге",
                fontSize = 22,
                modifier = Modifier
                    .padding(top = 36.dp)
                    .graphicsLayer {
                        alpha = textAlpha.value
                    },
                color = Color.White,
            )
            // Takes 15% of the available height below the text, which lifts both lines above the
            // bottom edge.
            Spacer(Modifier.fillMaxHeight(0.15f))
        }
    }
}

@Preview
@Composable
private fun SplashContentNewPreview() {
    SplashContentNew()
}
