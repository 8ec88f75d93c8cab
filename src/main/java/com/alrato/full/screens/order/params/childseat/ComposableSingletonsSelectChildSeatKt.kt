/*
 * Holds fixed composable content for lazy-list items: two centred, full-width section headers in
 * weight-500 text with 16dp vertical padding, and a 32dp spacer. Each lambda is kept once as a
 * property of one object. Callers therefore reuse the same instance as item content on every
 * composition instead of building a new lambda each time.
 */
package com.alrato.full.screens.order.params.childseat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText

/**
 * The lambdas capture no variables, so each one draws the same content every time it runs.
 */
internal object `ComposableSingletons$SelectChildSeatKt` {
    // Header of the first seat section
    internal val `lambda$-1557321026`: @Composable LazyItemScope.() -> Unit = {
        BrandText(
            text = "1\u043e\u0435 \u043a\u0440\u0435\u0441\u043b\u043e",
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Center
        )
    }

    // Header of the second seat section
    internal val `lambda$-889939136`: @Composable LazyItemScope.() -> Unit = {
        BrandText(
            text = "2\u043e\u0435 \u043a\u0440\u0435\u0441\u043b\u043e",
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Center
        )
    }

    /**
     * Blank gap item: the spacer sets only a height and no width, so it adds 32dp of vertical
     * space and nothing more.
     */
    internal val `lambda$-222557246`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(32.dp))
    }
}
