/*
 * Draws a full-width row that centers one pill-shaped button, which holds a title and then a small
 * rounded square with a plus icon. The whole pill reacts to taps through the given onClick. Every
 * color can be overridden and has a theme or white default.
 */
package com.alrato.full.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_SELECTABLE

/**
 * onClick has no default and comes after defaulted parameters, so callers must name it or pass it
 * as a trailing lambda.
 */
@Composable
fun AddItemContent(
    title: String,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.White,
    textColor: Color = COLOR_BLACK,
    addContainerColor: Color = COLOR_SELECTABLE,
    addIconColor: Color = COLOR_BLACK,
    onClick: () -> Unit,
) {
    // Filling the width lets Arrangement.Center place the narrower pill in the middle.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Shadow comes before background so it draws beneath the pill. Clip comes before clickable
        // so the ripple stays inside the shape. The 48dp minimum height keeps the touch target
        // usable.
        Row(
            modifier = Modifier
                .heightIn(min = 48.dp)
                .shadow(
                    elevation = 10.dp,
                    shape = CircleShape,
                )
                .background(containerColor, CircleShape)
                .clip(CircleShape)
                .clickable(onClick = onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The bare 12 follows named arguments, so it must stay the fourth parameter of
            // BrandText, or this call stops compiling.
            BrandText(
                text = title,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
                color = textColor,
                12,
            )
            // The 32dp box is vertically centered within the pill, which is at least 48dp tall.
            // Background and clip share the 10dp corner radius.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .background(addContainerColor, RoundedCornerShape(10.dp))
                    .clip(RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The null description leaves the title as the only text describing the button.
                Image(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    colorFilter = ColorFilter.tint(addIconColor),

                )
            }
            // Mirrors the text's 12dp start padding so the icon sits evenly inside the pill.
            Spacer(Modifier.width(12.dp))
        }
    }
}

@Preview
@Composable
private fun AddItemContentPreview() {
    // Only title and onClick are given, so the preview shows the default colors.
    AddItemContent("test", onClick = {})
}
