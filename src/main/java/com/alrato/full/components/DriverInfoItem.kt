/*
 * Draws one driver card: a gray rounded row with the driver's photo or a person icon on the left
 * and a text column filling the rest. When isMini is set, the column shows only the name and a
 * formatted price. Otherwise it shows two rows: name and plate number, then rating, car name and
 * car color. The composable reads the Driver fields directly and keeps no state of its own.
 */
package com.alrato.full.components

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY_4
import ru.alrato.api.data.api.order.Driver

/**
 * The price argument is read only in the mini layout, so callers of the full layout can leave it
 * at its default.
 */
@Composable
fun DriverInfoItem(
    modifier: Modifier = Modifier,
    driver: Driver,
    topPadding: Dp = 20.dp,
    isMini: Boolean = false,
    price: String = "0"
) {
    // Padding is applied before background, so the topPadding gap lies outside the gray card
    // instead of inside it, and the card is at least 56dp tall.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .padding(top = topPadding)
            .background(
                color = COLOR_GRAY_4,
                shape = RoundedCornerShape(20.dp)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A non-blank photo string is loaded with Coil and clipped to rounded corners. An empty or
        // whitespace-only value falls back to the Person icon. Both branches use the same 16dp
        // start padding and 56dp size, so the text column starts at the same place either way.
        if (!driver.personalPhoto.isBlank()) {
            AsyncImage(
                model = driver.personalPhoto,
                contentDescription = "driver image",
                modifier = Modifier
                    .padding(start = 16.dp)
                    .padding(vertical = 8.dp)
                    .size(56.dp)
                    .clip(RoundedCornerShape(14.dp)),
                contentScale = ContentScale.Crop
            )
        } else Image(
            imageVector = Icons.Filled.Person,
            contentDescription = "driver image",
            modifier = Modifier
                .padding(start = 16.dp)
                .padding(vertical = 8.dp)
                .size(56.dp)
        )
        // weight(1f) gives the text column all the width left after the image.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Top alignment keeps the name and price aligned at their first lines, because the
            // mini name has no line limit and may wrap.
            if (isMini) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    // The weighted name takes the free width and pushes the price to the right
                    // edge.
                    BrandText(
                        text = driver.name,
                        modifier = Modifier.weight(1f),
                        color = COLOR_BLACK
                    )
                    // The price is inserted into the order_price format string, so its surrounding
                    // text and symbols come from resources.
                    BrandText(
                        text = stringResource(
                            R.string.order_price,
                            price
                        ),
                        color = COLOR_BLACK,
                        fontWeight = FontWeight(500),
                    )
                }
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The name is limited to one line and scrolls with a marquee when it is too
                    // long. The 6dp end padding keeps it clear of the plate number.
                    BrandText(
                        text = driver.name,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 6.dp)
                            .basicMarquee(),
                        color = COLOR_BLACK,
                        maxLines = 1
                    )
                    BrandText(
                        text = driver.formattedAutoNumber,
                        color = COLOR_BLACK,
                        fontWeight = FontWeight(500),
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        imageVector = Icons.Filled.Star,
                        contentDescription = "rating",
                        modifier = Modifier.size(16.dp),
                        colorFilter = ColorFilter.tint(COLOR_BLACK)
                    )
                    // The decimal point is swapped for a comma, so a rating of 4.8 shows as 4,8.
                    // The weight pushes the car text to the right edge.
                    BrandText(
                        text = driver.rating.toString().replace(".", ","),
                        modifier = Modifier.weight(1f),
                        fontSize = 14,
                    )
                    // Car name and color are joined with a single space, so an empty color leaves
                    // a trailing space.
                    BrandText(
                        text = "${driver.autoName} ${driver.autoColor}",
                        fontWeight = FontWeight(700),
                    )
                }
            }

        }
    }
}
