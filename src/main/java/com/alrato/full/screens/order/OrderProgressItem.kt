/*
 * Draws one tappable order-progress row: an optional 24dp leading icon, a title with an optional
 * grey subtitle, and a trailing arrow. The String-based version holds the whole layout. The other
 * two versions turn string resource ids into text and pass everything to it unchanged, so any
 * layout change made there reaches all callers.
 */
package com.alrato.full.screens.order

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_BLACK

@Composable
fun OrderProgressItem(
    titleFontSize: Int = 14,
    subtitleFontSize: Int = 12,
    title: String,
    subtitle: String? = null,
    @DrawableRes startIcon: Int? = null,
    onClick: () -> Unit
) {
    // The whole row is the click target and is at least 52dp tall, so rows without a subtitle or
    // icon keep a steady height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .clickable{onClick()},
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no icon the text column still keeps its 14dp start padding, so titles line up the
        // same with or without an icon.
        if (startIcon != null) {
            AsyncImage(
                model = startIcon,
                contentDescription = "some image",
                modifier = Modifier.size(24.dp)
            )
        }
        // weight(1f) gives the column all the width left after the icon and arrow, which pushes
        // the arrow to the row's end.
        Column(
            modifier = Modifier
                .padding(start = 14.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            BrandText(
                text = title,
                color = COLOR_BLACK,
                fontSize = titleFontSize
            )
            // A null subtitle emits no second line, so the centered column holds the title alone.
            if (subtitle != null) {
                BrandText(
                    text = subtitle,
                    color = Color(0xFF9E9E9E),
                    fontSize = subtitleFontSize
                )
            }
        }
        Image(
            painter = painterResource(R.drawable.arrow),
            contentDescription = "arrow",
            modifier = Modifier.size(16.dp)
        )
    }
}

@Composable
fun OrderProgressItem(
    titleFontSize: Int = 14,
    subtitleFontSize: Int = 12,
    @StringRes titleRes: Int,
    @StringRes subtitleRes: Int? = null,
    @DrawableRes startIcon: Int? = null,
    onClick: () -> Unit
) {
    val title = stringResource(id = titleRes)
    // The subtitle id is resolved only when given; a null id stays null, so the subtitle line is
    // skipped.
    val subtitle = subtitleRes?.let { stringResource(id = it) }

    OrderProgressItem(
        titleFontSize = titleFontSize,
        subtitleFontSize = subtitleFontSize,
        title = title,
        subtitle = subtitle,
        startIcon = startIcon,
        onClick = onClick,
    )
}

@Composable
fun OrderProgressItem(
    titleFontSize: Int = 14,
    subtitleFontSize: Int = 12,
    @StringRes titleRes: Int,
    subtitle: String? = null,
    @DrawableRes startIcon: Int? = null,
    onClick: () -> Unit
) {
    // Only the title comes from a resource here; the subtitle string is passed on as it is.
    val title = stringResource(id = titleRes)

    OrderProgressItem(
        titleFontSize = titleFontSize,
        subtitleFontSize = subtitleFontSize,
        title = title,
        subtitle = subtitle,
        startIcon = startIcon,
        onClick = onClick,
    )
}

@Preview
@Composable
fun OrderProgressItemPreview(){
    // Font sizes fall back to the defaults of 14 for the title and 12 for the subtitle.
    OrderProgressItem(
        title = "Some",
        subtitle = "Some subtitle",
        startIcon = R.drawable.order_info,
        onClick = {}
    )

}
