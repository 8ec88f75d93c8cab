/*
 * Draws a modal loading overlay: a full-screen black layer at 80% opacity that absorbs taps and
 * centres a white rounded square card holding a black spinner.
 */
package com.alrato.full.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.clickWithoutAnimation

@Composable
fun LoadingScreen() {
    // zIndex(15F) draws this overlay above siblings in the same parent that have a lower z-index.
    Box(
        modifier = Modifier
            .background(color = Color.Black.copy(alpha = 0.8f))
            .fillMaxSize()
            // swallow taps so the content underneath the overlay cannot be clicked
            .clickWithoutAnimation {  }
            .zIndex(15F),
        contentAlignment = Alignment.Center,
    ) {
        // The card's width is 15% of the overlay width, and aspectRatio(1F) sets its height to
        // match, so a 400dp-wide screen gives a 60dp square; the Float corner size is in pixels,
        // not dp.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth(fraction = 0.15F)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(size = 15F)
                )
                .aspectRatio(1F),
            contentAlignment = Alignment.Center
        ) {
            // The spinner is half the card's height, kept square, so a 60dp card holds a 30dp
            // spinner.
            CircularProgressIndicator(
                modifier = Modifier
                    .fillMaxHeight(0.5F)
                    .aspectRatio(1F),
                color = Color.Black,
                strokeWidth = 2.5.dp
            )
        }
    }
}

@Preview
@Composable
fun LoadingScreenPreview() {
    LoadingScreen()
}
