/*
 * Renders one tappable menu row with a tinted leading image, a title line, an optional gray
 * subtitle and a trailing arrow. A null title counts as still loading and is shown as a shimmer
 * placeholder built from alternateText. BaseCrossfade swaps the placeholder for the text once a
 * value arrives, and the caller's single click handler covers the whole row.
 */
package com.alrato.full.screens.menu.future

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.alrato.full.components.BaseCrossfade
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_BLACK

/**
 * imageId must be a drawable resource id; title and desc are nullable so callers can pass null
 * while data loads.
 */
@Composable
fun FutureItem(
    @DrawableRes imageId: Int,
    title: String?,
    desc: String?,
    alternateText: String = "testtest",
    itemClick: () -> Unit
) {
    // clickable is on the Row itself, so taps on either icon or on the text all call itemClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp) // chiều cao tối thiểu 56dp
            .clickable { itemClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Leading icon
        Image(
            painter = painterResource(id = imageId),
            contentDescription = "param image",
            modifier = Modifier.size(16.dp),
            colorFilter = ColorFilter.tint(COLOR_BLACK)
        )

        // weight(1f) gives the text column all the width left after the 16dp and 24dp icons, so
        // long text ellipsizes instead of pushing the arrow out of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp), // khoảng cách giữa leading và text
            verticalArrangement = Arrangement.Center
        ) {
            // Only null counts as missing: an empty but non-null title takes the BrandText branch
            // and shows an empty line rather than the shimmer.
            BaseCrossfade(title != null) { isDataExists ->
                if (isDataExists) {
                    // Title
                    BrandText(
                        text = title ?: "",
                        color = COLOR_BLACK,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                } else {
                    ShimmerText(text = alternateText)
                }
            }

            // subtitle — chỉ hiển thị khi có subtitle
            BaseCrossfade(desc != null) { isDataExists ->
                if (!desc.isNullOrBlank()) {
                    // Reached only for a non-blank desc; a null, empty or whitespace-only desc
                    // renders nothing here, so the row shows just the title with no subtitle
                    // placeholder.
                    if (isDataExists) {
                        // desc is passed without !! because the isNullOrBlank check above
                        // smart-casts it to non-null.
                        BrandText(
                            text = desc,
                            color = Color.Gray,
                            fontSize = 12,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    } else {
                        // Shares alternateText with the title but at 12sp to match the subtitle's
                        // font size.
                        ShimmerText(text = alternateText,
                            fontSize = 12)
                    }
                }
            }
        }

        // Trailing arrow icon
        Image(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "arrow open",
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(COLOR_BLACK)
        )
    }
}
