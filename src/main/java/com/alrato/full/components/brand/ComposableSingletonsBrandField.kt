/*
 * Holds two composable lambdas that draw the same pill-shaped label: white text of size 12 on a
 * light-gray circle-shaped background, padded 8 dp at the sides and 4 dp at the top and bottom.
 */
package com.alrato.full.components.brand

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alrato.full.theme.COLOR_LIGHT_GRAY

internal object ComposableSingletonsBrandField {
    /**
     * Clip comes after background, so the click indication is confined to the circle shape;
     * padding comes last, so it sits inside the tappable, shaded area around the text.
     */
    val lambda1: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(COLOR_LIGHT_GRAY, CircleShape)
                .clip(CircleShape)
                .combinedClickable(onClick = {})
                .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
        ) {
            BrandText(
                text = "Карта",
                fontSize = 12,
                color = Color.White
            )
        }
    }

    /**
     * Same layout and text as lambda1; onClick is empty, so taps are accepted but do nothing.
     */
    val lambda2: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(COLOR_LIGHT_GRAY, CircleShape)
                .clip(CircleShape)
                .combinedClickable(onClick = {})
                .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
        ) {
            BrandText(
                text = "Карта",
                fontSize = 12,
                color = Color.White
            )
        }
    }
}
