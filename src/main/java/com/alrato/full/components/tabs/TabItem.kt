/*
 * Draws one pill-shaped, selectable tab whose fill animates between a fixed color when selected
 * and the theme background otherwise, with the label drawn by BrandText at size 12.
 */
package com.alrato.full.components.tabs

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.AndroidTheme

@Composable
internal fun TabItem(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The target is recomputed on each recomposition, and animateColorAsState animates from the
    // current color, so toggling isSelected fades the fill instead of switching it at once.
    val backgroundColor by animateColorAsState(
        targetValue = if (isSelected) Color(4294111986) else MaterialTheme.colorScheme.background,
    )

    Surface(
        modifier = modifier
            .clip(shape = CircleShape)
            .selectable(
                selected = isSelected,
                enabled = enabled,
                role = Role.Tab,
                onClick = onClick
            ),
        shape = CircleShape,
        color = backgroundColor,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = null,
    ) {
        BrandText( modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), text = text, fontSize = 12)
    }
}

@Preview(showBackground = true)
@Composable
private fun TabItemPreview() {
    AndroidTheme {
        TabItem(text = "Topl", isSelected = false) { }
    }
}
