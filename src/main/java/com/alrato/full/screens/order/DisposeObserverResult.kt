/*
 * Unregisters the held observer from its lifecycle when the owning DisposableEffect is disposed,
 * so the registration ends with the effect.
 */
package com.alrato.full.screens.order

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class DisposeObserverResult(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
