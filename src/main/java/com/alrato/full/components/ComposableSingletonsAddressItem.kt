/*
 * Holds one shared composable that shows a string as gray size-14 text followed by "км".
 */
package com.alrato.full.components

import androidx.compose.runtime.Composable
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY

internal val addressItemSuffixLambda: @Composable (String) -> Unit = {
    BrandText( text = "${it} км", color = COLOR_GRAY, fontSize = 14)
}
