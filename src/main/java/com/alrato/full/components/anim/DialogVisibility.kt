package com.alrato.full.components.anim

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Shows a dialog sliding up from below its own height and hides it sliding down.
 *
 * @param removeDelay how long the slide down lasts, in milliseconds
 * @param endDelay how long the dialog stays before it starts to slide down, in milliseconds
 */
@Composable
fun DialogVisibility(
    modifier: Modifier = Modifier,
    removeDelay: Int = 0,
    endDelay: Int = 0,
    isShown: Boolean,
    content: @Composable () -> Unit
) {
    AnimatedVisibility(
        visible = isShown,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(
            animationSpec = tween(durationMillis = removeDelay, delayMillis = endDelay),
            targetOffsetY = { it }
        )
    ) {
        content()
    }
}
