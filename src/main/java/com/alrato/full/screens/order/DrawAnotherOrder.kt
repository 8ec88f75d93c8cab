/*
 * Draws a fixed-width rounded tile with a one-line title and a bold one-line subtitle, and passes
 * taps to the caller's onClick. When isActive flips, the colours fade between a dark background
 * with white text and a translucent white background with dark text. A preview shows an inactive
 * sample inside the app theme.
 */
package com.alrato.full.screens.order

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_BLACK

@Composable
fun DrawAnotherOrder(
    title: String,
    subtitle: String,
    isActive: Boolean,
    onClick: () -> Unit,
) {
    // Both colours animate toward their new target when isActive changes, so the swap fades
    // instead of jumping.
    val colorText by animateColorAsState(if (isActive) Color.White else COLOR_BLACK, label = "")
    // The inactive background is white at 80% alpha, letting whatever lies behind the tile show
    // through slightly.
    val colorBackground by animateColorAsState(if (isActive) COLOR_BLACK else Color.White.copy(alpha = 0.8f), label = "")
    Box(modifier = Modifier.padding(horizontal = 5.dp), contentAlignment = Alignment.TopStart) {
        // The wrapper is remembered with onClick as its key, so a new lambda is created only when
        // the caller passes a different onClick.
        val onClickState = remember(onClick) {
            { onClick() } as () -> Unit
        }
        // The modifier order matters. Background and clip come before clickable so the ripple
        // stays inside the 14 dp corners, and padding comes last so the whole tile, padding
        // included, takes taps. Height runs from 40 dp up to BLOCK_WIDTH, so the tile is never
        // taller than it is wide.
        Column(
            modifier = Modifier
                .heightIn( min = 40.dp, max = BLOCK_WIDTH.dp)
                .width(BLOCK_WIDTH.dp)
                .background(colorBackground, shape = RoundedCornerShape(14.dp))
                .clip(RoundedCornerShape(14.dp))
                .clickable(onClick = onClickState)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title is centred and cut with an ellipsis after one line. The subtitle relies on
            // the column's horizontal centring instead.
            BrandText(
                title,
                color = colorText,
                size = 12,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // An 8 dp gap separates title from subtitle, and it counts toward the 150 dp height
            // cap.
            Spacer(modifier = Modifier.height(8.dp))
            BrandText(
                subtitle,
                color = colorText,
                size = 12,
                fontWeight = FontWeight(700),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * The tile width in dp, also used as its maximum height.
 */
private const val BLOCK_WIDTH = 150

@Preview
@Composable
private fun DrawAnotherOrderPreview() {
    // The preview shows the inactive colours, with a long title that exercises the ellipsis.
    AndroidTheme {
        DrawAnotherOrder(
            "Contract description would be here",
            "0000",
            false,
            {}
        )
    }
}
