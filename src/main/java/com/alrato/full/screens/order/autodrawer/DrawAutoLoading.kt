/*
 * Draws a placeholder card for one vehicle class while its price is still loading. The class
 * number is turned into an image and a label through ImageUtils, and the price slot shows a
 * gradient animation instead of a value. The caller supplies the outer modifier, so sizing such as
 * row weight is decided outside, and the card only adds padding and a minimum width.
 */
package com.alrato.full.screens.order.autodrawer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.alrato.full.R
import com.alrato.full.components.GradientLoadingAnimation
import com.alrato.full.components.brand.BrandText
import com.alrato.full.utils.ImageUtils

/**
 * classAuto picks both the image and the label, so pass the same value the loaded card uses. The
 * given modifier is padded here, not replaced.
 */
@Composable
fun DrawAutoLoading(
    classAuto: Int,
    modifier: Modifier,
) {

    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier.padding(
            start = 4.dp,
            end = 4.dp,
            top = 8.dp,
            bottom = 8.dp
        )
    ) {
        // Elevation is zero dp, so the card shows as a flat white surface with black content.
        ElevatedCard(
            colors = CardDefaults.elevatedCardColors(
                containerColor = Color.White,
                contentColor = Color.Black
            ),
            elevation = CardDefaults.elevatedCardElevation(0.dp),
        ) {
            Box(modifier = Modifier.padding(4.dp), contentAlignment = Alignment.TopStart) {
                // widthIn sets only a lower bound, so a longer class label can still widen the
                // card past MIN_WIDTH.
                Column(modifier = Modifier
                    .widthIn(min = MIN_WIDTH)
                    .padding(8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AsyncImage(
                        model = ImageUtils.classAutoToImage(classAuto),
                        contentDescription = "auto image",
                        modifier = Modifier.size(MIN_SIZE_IMAGE),
                    )
                    BrandText(text = ImageUtils.classAutoToString(classAuto))
                    Box(modifier = Modifier.padding(top = 8.dp), contentAlignment = Alignment.Center) {
                        // Invisible price text keeps the card the same size as the loaded one
                        BrandText(
                            text = stringResource(R.string.order_price, "100"),
                            color = Color.Transparent,
                            size = 14,
                            fontWeight = FontWeight.Bold
                        )
                        // Box draws its children in order, so the 56 by 8 dp animation sits
                        // centered on top of the transparent price text. The slot takes the size
                        // of the larger of the two.
                        GradientLoadingAnimation(
                            width = 56.dp,
                            height = 8.dp
                        )
                    }
                }
            }
        }
    }
}


/**
 * Shows three placeholders side by side, all for class 1.
 */
@Preview(showBackground = false)
@Composable
private fun DrawAutoLoadingPreview() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight comes from the Row scope, so each of the three cards gets one third of the row
        // width.
        DrawAutoLoading(
            classAuto = 1,
            modifier = Modifier.weight(1f)
        )
        DrawAutoLoading(
            classAuto = 1,
            modifier = Modifier.weight(1f)
        )
        DrawAutoLoading(
            classAuto = 1,
            modifier = Modifier.weight(1f)
        )
    }
}
