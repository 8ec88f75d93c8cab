/*
 * Holds composable lambdas for the future-order time change screen, each kept as an object field
 * so every caller reuses one lambda instance instead of building a new one on each composition.
 * Two of them render the string passed into an AnimatedContentScope content block. The third is a
 * list item that surrounds the change warning with 16 dp spacers above and below.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.WarningBoxChange
import com.alrato.full.components.brand.BrandText

/**
 * Выделенные лямбды экрана изменения времени предзаказа.
 */
internal object FutureChangeTimeLambdas {

    /**
     * Renders the animated string using all of BrandText's default styling.
     */
    internal val defaultAnimatedText: @Composable AnimatedContentScope.(String) -> Unit = {
        BrandText(text = it)
    }

    /**
     * Same as defaultAnimatedText, but with text size 22.
     */
    internal val titleAnimatedText: @Composable AnimatedContentScope.(String) -> Unit = {
        BrandText(
            text = it,
            textSize = 22,
        )
    }

    // Предупреждение об изменении предзаказа, обрамлённое отступами.
    internal val futureChangeWarning: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .height(16.dp),
        )
        WarningBoxChange(R.string.warning_change_future)
        Spacer(
            modifier = Modifier
                .height(16.dp),
        )
    }
}
