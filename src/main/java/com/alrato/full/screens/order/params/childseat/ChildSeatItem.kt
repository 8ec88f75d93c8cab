/*
 * Renders one tappable child-seat option card whose colors, border and opacity come from three
 * flags (enabled, error, selected) and animate whenever those flags change. Each visual value is
 * picked by its own `when`, then fed into the Row's modifier chain and into the icon and two text
 * lines. Four previews show the default, error, disabled and selected states.
 */
package com.alrato.full.screens.order.params.childseat

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.FIELD_ERROR_COLOR

/**
 * Stateless: the caller owns the selection and error flags and reacts in onClick. For the text and
 * border colors, an error counts only while enabled and outranks selection. For example,
 * hasError=true with isSelected=true on an enabled card gives error-colored text, a transparent
 * fill and an error border.
 */
@Composable
fun ChildSeatItem(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(14.dp),
    isEnabled: Boolean = true,
    hasError: Boolean = false,
    isSelected: Boolean = false,
    title: String,
    subtitle: String,
    icon: Int,
    onClick: () -> Unit,
) {
    // The same color also tints the icon, so the icon always matches the title. With
    // isEnabled=false an error is ignored here, falling back to white if selected, else black.
    val titleColor: Color by animateColorAsState(
        targetValue = when {
            hasError && isEnabled -> FIELD_ERROR_COLOR
            isSelected -> Color.White
            else -> COLOR_BLACK
        },
        label = "",
    )
    val subtitleColor: Color by animateColorAsState(
        targetValue = when {
            hasError && isEnabled -> FIELD_ERROR_COLOR
            isSelected -> Color.White
            else -> COLOR_GRAY
        },
        label = "",
    )
    // Unlike the other colors, this one checks hasError without isEnabled. A disabled card with an
    // error is therefore transparent while its text stays black or white.
    val backgroundColor: Color by animateColorAsState(
        targetValue = when {
            hasError -> Color.Transparent
            isSelected -> COLOR_BLACK
            else -> Color(0xFFEDEDED).copy(alpha = .7F)
        },
        label = "",
    )
    // Disabled cards fade to half opacity; the change animates rather than jumping.
    val alpha: Float by animateFloatAsState(targetValue = if (isEnabled) 1F else .5F, label = "")
    // The 1.dp border always occupies space and is only made visible by color, so toggling an
    // error does not shift the layout.
    val borderColor: Color by animateColorAsState(
        targetValue = when {
            hasError && isEnabled -> FIELD_ERROR_COLOR
            else -> Color.Transparent
        },
        label = "",
    )

    // Clip comes before clickable, so the touch ripple stays inside the rounded shape. Padding
    // comes last, so the padded area is part of the click target. heightIn keeps a 40.dp minimum
    // while letting the row grow.
    Row(
        modifier = modifier
            .heightIn(min = 40.dp)
            .background(color = backgroundColor, shape = shape)
            .clip(shape)
            .border(width = 1.dp, color = borderColor, shape = shape)
            .alpha(alpha = alpha)
            .clickable(enabled = isEnabled, onClick = onClick)
            .padding(
                horizontal = 12.dp,
                vertical = 8.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            colorFilter = ColorFilter.tint(titleColor)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1F) gives the text column the width left after the 16.dp icon and 8.dp spacer, so
        // long text is ellipsized instead of overflowing.
        Column(
            modifier = Modifier.weight(1F),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // Title and subtitle are each limited to one line, so every card keeps the same height
            // for the same text size.
            BrandText(
                text = title,
                fontSize = 12,
                textColor = titleColor,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            BrandText(
                text = subtitle,
                fontSize = 10,
                textColor = subtitleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun ChildSeatItemPreview() {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Both cards get weight(1F) and split the row width equally around the 12.dp spacer.
        ChildSeatItem(
            modifier = Modifier.weight(1F),
            title = "Бустер, 6–12 лет",
            subtitle = "22-36 кг",
            icon = R.drawable.child_seat,
        ) { }
        Spacer(modifier = Modifier.width(12.dp))
        ChildSeatItem(
            modifier = Modifier.weight(1F),
            title = "Бустер, 6–12 лет",
            subtitle = "22-36 кг",
            icon = R.drawable.child_seat,
        ) { }
    }
}

@Preview(showBackground = true)
@Composable
private fun ChildSeatItemErrorPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Shows the transparent fill with an error-colored border and text.
        ChildSeatItem(
            hasError = true,
            title = "от 6 до 12 лет",
            subtitle = "Вес: 22-36 кг",
            icon = R.drawable.child_seat,
        ) { }
    }
}

@Preview(showBackground = true)
@Composable
private fun ChildSeatItemDisabledPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Shows the half-opacity state; clicks are ignored because clickable is disabled.
        ChildSeatItem(
            isEnabled = false,
            title = "от 6 до 12 лет",
        subtitle = "Вес: 22-36 кг",
        icon = R.drawable.child_seat,
    ) { }
    }
}

@Preview(showBackground = true)
@Composable
private fun ChildSeatItemSelectedPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Shows the black fill with white title, subtitle and icon.
        ChildSeatItem(
            isSelected = true,
            title = "от 6 до 12 лет",
            subtitle = "Вес: 22-36 кг",
            icon = R.drawable.child_seat,
        ) { }
    }
}
