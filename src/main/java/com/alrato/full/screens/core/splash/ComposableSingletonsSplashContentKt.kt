/*
 * Keeps one shared composable lambda that renders SplashContent, so every caller reuses the same
 * instance.
 */
package com.alrato.full.screens.core.splash

import androidx.compose.runtime.Composable

object `ComposableSingletons$SplashContentKt` {
  internal val `lambda-1`: @Composable () -> Unit = {
    SplashContent()
  }
}
