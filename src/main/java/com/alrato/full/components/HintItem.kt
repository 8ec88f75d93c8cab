/*
 * Draws a hint bubble: a white rounded card with a centered message and a button, and a small
 * white pointer beneath it. The outer column stacks card and pointer and centers both, so the
 * pointer sits under the card's middle. A preview renders it inside the app theme.
 */
package com.alrato.full.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_BLACK

@Composable
fun HintItem(
    message: String,
    onClickButtonOk: () -> Unit
) {
    // zIndex only orders this column among siblings in the same parent; 3000 lifts it above them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(3000f),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The card is 90% of the outer width; e.g. 400dp gives 360dp, leaving 344dp inside the 8dp
        // padding. The 30f corner radius is in pixels, so it looks different at different screen
        // densities.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .background(Color.White, RoundedCornerShape(30f))
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The text is 90% of the card's inner width, about 310dp in that example, while the
            // button spans the full 344dp.
            BrandText(
                text = message,
                modifier = Modifier.fillMaxWidth(0.9f),
                textColor = COLOR_BLACK,
                textAlign = TextAlign.Center
            )
            Spacer(
                Modifier.height(8.dp)
            )
            // HintItem keeps no state, so the caller must hide the hint in onClickButtonOk.
            BrandButton(
                onClick = onClickButtonOk,
                text = "Понятно",
                modifier = Modifier.fillMaxWidth()
            )
        }
        // Small cut-corner pointer under the hint bubble
        Box(
            Modifier
                .width(18.dp)
                .height(12.dp)
                .background(Color.White, shape = CutCornerShape(0.dp, 0.dp, 16.dp, 16.dp))
        )
    }
}

@Preview(showBackground = true)
@Composable
fun HintItemPreview() {
    AndroidTheme {
        HintItem(
            message = "Сосед Тестов говорит что вы не должны помыть посуду после себя",
            onClickButtonOk = {}
        )
    }
}
