/*
 * Draws count dots in a row, each 8 dp wide with 8 dp between them, colouring only the one whose
 * index equals selectedIndex. A count of 0 draws an empty row, and a selectedIndex outside 0 until
 * count leaves every dot gray.
 */
package com.alrato.full.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_GRAY_2

/**
 * A row of count dots, the one at selectedIndex in the brand colour.
 */
@Composable
fun PageIndicator(count: Int, modifier: Modifier = Modifier, selectedIndex: Int) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // For example, count 3 and selectedIndex 1 give gray, brand, gray.
        repeat(count) { index ->
            Box(
                Modifier
                    .size(8.dp)
                    .background(if (index == selectedIndex) BRAND_COLOR else COLOR_GRAY_2, CircleShape)
            )
        }
    }
}
