/*
 * Wraps Compose's Crossfade, fixing the label and a tween animation while exposing the target
 * state, modifier and duration.
 */
package com.alrato.full.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * 자주 사용되는 설정은 유지하고 native 의 property 를 그대로 노출한다  
 */
@Composable
fun <T> BaseCrossfade(
    targetState: T,
    modifier: Modifier = Modifier,
    duration: Int = 300,
    content: @Composable (targetState: T) -> Unit,
) {
    // tween(duration) takes milliseconds, so the default of 300 fades between contents over 300
    // ms.
    Crossfade(
        targetState = targetState, modifier = modifier,
        animationSpec = tween(duration),
        label = "BaseCrossfade", content = content
    )
}
