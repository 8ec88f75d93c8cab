/*
 * Cosine easing where fraction 0 gives 0, 0.5 gives 0.5 and 1 gives 1, moving slowly at both ends.
 */
package com.alrato.full.components

import androidx.compose.animation.core.Easing
import kotlin.math.PI
import kotlin.math.cos

internal class AccelerateDecelerateEasing: Easing {
    override fun transform(fraction: Float) = (cos((fraction + 1) * PI) / 2.0f + 0.5f).toFloat()
}
