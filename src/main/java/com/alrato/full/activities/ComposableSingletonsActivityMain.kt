/*
 * Keeps one composable lambda that renders SplashScreen inside an object, so every use shares the
 * same instance.
 */
package com.alrato.full.activities

import androidx.compose.runtime.Composable
import com.alrato.full.screens.SplashScreen

@Suppress("FunctionName")
object ComposableSingletonsActivityMain {
    internal val splashScreen: @Composable () -> Unit = {
        SplashScreen()
    }
}
