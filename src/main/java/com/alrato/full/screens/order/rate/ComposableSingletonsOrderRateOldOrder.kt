package com.alrato.full.screens.order.rate

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY

/**
 * Shows the given text full-width and centered in gray, with a bottom padding.
 */
internal val orderRateLambda: @Composable (String) -> Unit =
    { order: String ->
        BrandText(
            order,
            Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            COLOR_GRAY,
            14,
            textAlign = TextAlign.Center
        )
    }
