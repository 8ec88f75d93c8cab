/*
 * Supplies fixed composable blocks for a support message screen: a centered gray note that the
 * reply goes to the user's email, a line with the selected problem id and order, a small
 * error-colored prompt to add an email, and two spacers. Each block is a val built once when the
 * object loads and reused on every use. The problem id prints as null when no problem is selected.
 */
package com.alrato.full.screens.menu.support

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.FIELD_ERROR_COLOR

@Suppress("FunctionName")
object `ComposableSingletons$SupportWriteMessageKt` {
    internal val `lambda$-1194699030`: @Composable LazyItemScope.() -> Unit =
        {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The full-width Box centers the text block, while TextAlign.Center also centers
                // each wrapped line.
                BrandText(
                    text = "Ответ будет направлен на вашу почту",
                    style = 12,
                    color = COLOR_GRAY,
                    textAlign = TextAlign.Center,
                )
            }
        }

    // Shows the currently selected support problem and order
    internal val `lambda$-341199547`: @Composable LazyItemScope.() -> Unit =
        {
            BrandText(
                text = "SELECTED_PROBLEM: ${Variables.getInstance().SELECTED_SUPPORT_PROBLEM?.id}, selectedOrder: ${Variables.getInstance().SELECTED_ORDER}",
            )
        }
    /**
     * Its AnimatedVisibilityScope receiver means it must run as AnimatedVisibility content. The
     * 16dp start and 4dp top padding offset the prompt.
     */
    internal val `lambda$2028483183`: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            BrandText(
                text = "Добавьте почту, чтобы мы могли отправить ответ",
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                style = 10,
                color = FIELD_ERROR_COLOR,
            )
        }
    /**
     * Adds a fixed 48dp vertical gap as its own list item.
     */
    internal val `lambda$-205458141`: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(48.dp))
        }
    /**
     * Adds a fixed 16dp vertical gap.
     */
    internal val `lambda$-115397851`: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(16.dp))
        }
}
