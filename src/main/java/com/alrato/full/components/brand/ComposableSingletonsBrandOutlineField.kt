/*
 * Holds two composable lambdas that each draw the same small light-gray pill chip with a fixed
 * white label. They take no parameters and read no state, so either can be passed wherever fixed
 * chip content is needed.
 */
package com.alrato.full.components.brand

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alrato.full.theme.COLOR_LIGHT_GRAY

// Shared "card" chip shown inside the outline field; the click handler is a no-op.
@OptIn(ExperimentalFoundationApi::class)
object `ComposableSingletons$BrandOutlineFieldKt` {
    /**
     * Modifier order matters: clip comes before combinedClickable so the press indication stays
     * inside the pill, and padding comes after it so the padded area also takes touches.
     */
    internal val `lambda$-1559923829`: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(COLOR_LIGHT_GRAY, CircleShape)
                .clip(CircleShape)
                .combinedClickable(onClick = {})
                .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // White label on the gray background, with text and size fixed.
            BrandText(
                text = "Карта",
                color = Color.White,
                fontSize = 12
            )
        }
    }

    /**
     * Identical to the first lambda, so a visual change must be made in both to keep them
     * matching.
     */
    internal val `lambda$158352204`: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(COLOR_LIGHT_GRAY, CircleShape)
                .clip(CircleShape)
                .combinedClickable(onClick = {})
                .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Same fixed label as the first chip.
            BrandText(
                text = "Карта",
                color = Color.White,
                fontSize = 12
            )
        }
    }
}
