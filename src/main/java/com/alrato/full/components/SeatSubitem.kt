/*
 * Renders a removable chip for one seat, with a seat icon, the title and a clear button inside a
 * shaped, clickable row. The hasError flag drives four colors at once, and each is animated with
 * animateColorAsState, so the chip fades between a filled gray style and an outlined error style.
 * Tapping the row calls onClick, tapping the clear button calls onRemove, and enabled gates both.
 * Two previews show the normal and error states.
 */
package com.alrato.full.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_GRAY_4
import com.alrato.full.theme.FIELD_ERROR_COLOR

@Composable
fun SeatSubitem(
    shape: Shape = CircleShape,
    hasError: Boolean = false,
    enabled: Boolean = true,
    title: String,
    onClick: () -> Unit,
    onRemove: () -> Unit
) {
    // Returns before any animation state is created, so a blank or whitespace-only title emits
    // nothing at all, not even an empty chip.
    if (title.isBlank()) return

    // In the error state the fill turns transparent while the border takes the error color, so the
    // chip changes from filled to outlined; each color change animates rather than jumping.
    val backgroundColor by animateColorAsState(
        targetValue = if (hasError) Color.Transparent else COLOR_GRAY_4,
        label = ""
    )
    val textColor by animateColorAsState(
        targetValue = if (hasError) FIELD_ERROR_COLOR else COLOR_BLACK,
        label = ""
    )
    val iconColor by animateColorAsState(
        targetValue = if (hasError) FIELD_ERROR_COLOR else COLOR_GRAY,
        label = ""
    )
    val borderColor by animateColorAsState(
        targetValue = if (hasError) FIELD_ERROR_COLOR else Color.Transparent,
        label = ""
    )

    // Padding comes before background, so the 2dp horizontal margin stays outside the fill.
    // Background and border share the same shape, and clip precedes clickable, so the press ripple
    // stays inside that shape.
    Row(
        modifier = Modifier
            .heightIn(min = 24.dp)
            .padding(horizontal = 2.dp)
            .background(backgroundColor, shape)
            .border(1.dp, borderColor, shape)
            .clip(shape)
            .clickable(enabled = enabled) {
                onClick()
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(8.dp))

        // Tinted with textColor rather than iconColor, so the seat icon turns to the error color
        // together with the title.
        Image(
            painter = painterResource(R.drawable.seat_horizontal),
            contentDescription = title,
            modifier = Modifier.size(12.dp),
            colorFilter = ColorFilter.tint(textColor)
        )

        BrandText(
            text = title,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = textColor,
            fontSize = 12,
            fontWeight = FontWeight(700)
        )

        // A nested clickable of its own, so a tap here calls only onRemove and not the row's
        // onClick; the 24dp box gives a larger touch target than the 12dp icon.
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
                .clickable(enabled = enabled) {
                    onRemove()
                },
            contentAlignment = Alignment.Center
        ) {
            // Tinted gray normally and with the error color when hasError is true.
            Image(
                painter = painterResource(R.drawable.clear),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                colorFilter = ColorFilter.tint(iconColor)
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SeatSubitemPreview() {
    SeatSubitem(
        title = "Test",
        onClick = {},
        onRemove = {}
    )
}

@Preview(showBackground = true)
@Composable
private fun SeatSubitemErrorPreview() {
    // Shows the outlined, error-colored variant.
    SeatSubitem(
        hasError = true,
        title = "Test",
        onClick = {},
        onRemove = {}
    )
}
