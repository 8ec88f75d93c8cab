/*
 * Draws a square circular progress spinner in the given color, black by default. Its size comes
 * from the width the caller's modifier allows, and the preview shows it centered at 60% of the
 * available width.
 */
package com.alrato.full.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.alrato.full.theme.COLOR_BLACK

@Composable
fun ProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = COLOR_BLACK
) {
    // aspectRatio(1f) makes the box square, for example 300dp wide gives 300 by 300dp, and
    // matchParentSize then fills it.
    BoxWithConstraints(modifier.aspectRatio(1f)) {
        val s = maxWidth
        val w = maxHeight

        CircularProgressIndicator(
            modifier = Modifier.matchParentSize(), color = color
        )
    }
}

@Preview
@Composable
fun ProgressIndicatorPreview() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // fillMaxWidth(0.6f) on a 400dp wide preview gives a 240dp square spinner.
        ProgressIndicator(
            modifier = Modifier.fillMaxWidth(0.6f)
        )
    }
}
