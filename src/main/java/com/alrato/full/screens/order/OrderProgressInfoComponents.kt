/*
 * Draws one order-progress info row: a 16dp icon, a weighted text column and, only when a click
 * handler is given, a trailing arrow. The handler's presence decides both whether the row reacts
 * to taps and whether the arrow is shown. The subtitle's blankness decides how many text lines
 * appear and how the title is styled. Two previews cover the filled and blank subtitle cases.
 */
package com.alrato.full.screens.order

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY

@Composable
fun OrderProgressInfoItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    @DrawableRes icon: Int,
    onClick: (() -> Unit)? = null,
) {
    // The row always fills the width with a 48dp minimum height; the caller's modifier is chained
    // after these, so it cannot undo them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .then(
                if (onClick != null) {
                    // Clickable is attached to the caller's modifier, so any padding the caller
                    // passes sits outside the tappable area.
                    modifier.clickable { onClick() }
                } else {
                    modifier
                },
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
        ) {
            // A non-blank subtitle is drawn first, above the title, in black at size 14; a
            // whitespace-only subtitle counts as blank and is skipped.
            if (subtitle.isNotBlank()) {
                BrandText(
                    text = subtitle,
                    color = COLOR_BLACK,
                    fontSize = 14,
                )
            }

            // The title is black at 14 alone, but gray at 12 when a subtitle is present.
            BrandText(
                text = title,
                color = if (subtitle.isBlank()) COLOR_BLACK else COLOR_GRAY,
                fontSize = if (subtitle.isBlank()) 14 else 12,
            )
        }

        // The arrow appears only for clickable rows.
        if (onClick != null) {
            Image(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
        }
    }
}

@PreviewLightDark
@Composable
private fun OrderProgressInfoItemPreview() {
    OrderProgressInfoItem(
        modifier = Modifier,
        title = "Детали заказа",
        subtitle = "Стоимость 600₽",
        icon = R.drawable.order_info,
        onClick = {},
    )
}

/**
 * A blank subtitle renders just the title, in black at 14.
 */
@PreviewLightDark
@Composable
private fun OrderProgressInfoItemBlankSubtitlePreview() {
    OrderProgressInfoItem(
        modifier = Modifier,
        title = "Детали заказа",
        subtitle = "",
        icon = R.drawable.order_info,
        onClick = {},
    )
}
