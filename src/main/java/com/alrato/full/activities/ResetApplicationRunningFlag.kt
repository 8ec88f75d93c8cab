package com.alrato.full.activities

import com.alrato.full.prefs.Variables
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

/**
 * Clears the "application is running" flag after a short delay.
 */

private suspend fun resetApplicationRunningFlag() {
    // The flag stays set for 1.5 seconds before being cleared.
    delay(1500.milliseconds)
    Variables.instance.APPLICATION_IS_RUNNING = false
}
