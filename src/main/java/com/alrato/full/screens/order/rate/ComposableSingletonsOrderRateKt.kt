/*
 * Keeps shared composable lambdas for the order rating screen. The first is a centred subtitle
 * item read from string resources. The second is a gray caption that draws whatever String it is
 * given. The third places OrderRate inside a Box that fills all available space.
 */
package com.alrato.full.screens.order.rate

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY

internal object `ComposableSingletons$OrderRateKt` {
    /**
     * stringResource is read during composition, so the subtitle follows the current locale and
     * configuration.
     */
    internal val `lambda$105102931`: @Composable LazyItemScope.() -> Unit = {
        BrandText(
            text = stringResource(R.string.rate_order_subtitle),
            modifier = Modifier.padding(top = 16.dp).fillMaxWidth(),
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Center
        )
    }

    /**
     * The caption text comes from the caller as it, so one instance can draw any caption in the
     * same gray, size-14, centred style with a 24dp bottom gap.
     */
    internal val `lambda$-298680685`: @Composable (String) -> Unit = {
        BrandText(
            text = it,
            modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
            color = COLOR_GRAY,
            fontSize = 14,
            textAlign = TextAlign.Center
        )
    }

    /**
     * The Box uses fillMaxSize, so OrderRate is laid out within the whole available area.
     */
    internal val `lambda$1699563752`: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize()) {
            OrderRate()
        }
    }
}
