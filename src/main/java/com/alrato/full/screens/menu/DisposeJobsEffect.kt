/*
 * Cancels the history and planned-order jobs when the enclosing disposable effect leaves
 * composition.
 */
package com.alrato.full.screens.menu

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class DisposeJobsEffect(
    private val historyJob: MutableState<Job?>,
    private val plannedJob: MutableState<Job?>,
) : DisposableEffectResult {

    override fun dispose() {
        historyJob.value?.cancel()
        // Each job is cleared after cancelling, so a repeated dispose finds null and does nothing.
        historyJob.value = null
        plannedJob.value?.cancel()
        plannedJob.value = null
    }
}
