/*
 * Draws a fixed 140 by 120 dp grey rounded card with a title, a one-line address and an icon, and
 * runs a suspend callback when it is tapped. The icon comes from matching the title, and `isStart`
 * only removes the left padding. Taps start the callback in a coroutine scope tied to this
 * composable. Two previews render an overlong title and a work title.
 */
package com.alrato.full.components.main_search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.utils.getAdoptFontSize

import kotlinx.coroutines.launch

@Composable
fun BottomSearchAddress(
    title: String,
    address: String,
    isStart: Boolean = false,
    onClick: suspend () -> Unit,
) {
    // The scope lives as long as this composable stays in composition, so an onClick still running
    // when the card leaves the screen is cancelled.
    val coroutineScope = rememberCoroutineScope()
    // The match ignores case, so "Работа" picks the work icon. Any other title, including an empty
    // one, falls back to the address icon.
    val icon = when {
        title.equals("работа", true) -> R.drawable.icon_work
        title.equals("дом", true) -> R.drawable.icon_home
        else -> R.drawable.menu_my_address
    }
    // `clip` sits before `clickable`, so the press ripple stays inside the same 14 dp corners that
    // the background draws. The bottom arrangement pushes short content to the lower edge.
    Column(
        modifier = Modifier
            .padding(
                start = if (isStart) 0.dp else 8.dp,
                end = 8.dp
            )
            .size(width = 140.dp, height = 120.dp)
            .background(
                color = Color(0xFFF2F2F2),
                shape = RoundedCornerShape(14.dp)
            )
            .clip(RoundedCornerShape(14.dp))
            .clickable {
                // Each tap launches its own coroutine, so a tap does not wait for an earlier
                // onClick to finish.
                coroutineScope.launch {
                    onClick()
                }
            },
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title may wrap to two lines before it is cut with an ellipsis. The address below is
        // kept to one line.
        BrandText(
            text = title,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            fontSize = 14,
            lineHeight = getAdoptFontSize(18),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        BrandText(
            modifier = Modifier.padding(horizontal = 8.dp),
            text = address,
            color = Color(0xFF808080),
            fontSize = 12,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // `size` comes after the padding and before `background`, so the white square is exactly
        // 32 dp. The icon inside adds 8 dp of padding on each side to its 16 dp, which also gives
        // 32 dp, so it fills the square centred.
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .padding(top = 4.dp, bottom = 8.dp)
                .size(32.dp)
                .background(color = Color.White, shape = RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(16.dp),
                colorFilter = ColorFilter.tint(Color(0xFFB3B3B3)),
            )
        }
    }
}

/**
 * The very long title checks that it is cut at two lines.
 */
@Preview(showBackground = true)
@Composable
private fun BottomSearchAddressPreview() {
    BottomSearchAddress(
        title = "Ясеневая ул. 7Б1111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111",
        address = "квартал Северный, г. Примерово",
        onClick = {},
    )
}

@Preview(showBackground = true)
@Composable
private fun BottomSearchAddressWorkPreview() {
    BottomSearchAddress(
        title = "Работа",
        address = "Садовая 12Б",
        onClick = {},
    )
}
