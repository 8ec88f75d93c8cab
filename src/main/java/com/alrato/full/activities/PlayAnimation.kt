/*
 * Waits out a 2.5-second animation on the IO dispatcher or, once playback is off, records in the
 * settings store that the animation was shown.
 */
package com.alrato.full.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.alrato.api.utils.settingsDataStore
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun ActivityMain.playAnimation(
    animationPlay: MutableState<Boolean>
) {
    withContext(Dispatchers.IO) {
        if (!animationPlay.value) {
            settingsDataStore.updateData {
                it.toBuilder().setAnimationShowed(true).build()
            }
            return@withContext
        }

        delay(2500.milliseconds)

        // Turning playback off means a later call with this state finds it false and takes the
        // persisting branch above.
        animationPlay.value = false
    }
}
