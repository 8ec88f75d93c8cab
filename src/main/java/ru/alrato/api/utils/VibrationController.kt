/*
 * Plays predefined haptic effects through the system vibrator, using one shared instance that
 * getInstance creates on first use. Each effect method does nothing below API 29 or when no
 * vibrator service is available.
 */
package ru.alrato.api.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

import androidx.core.content.ContextCompat

/**
 * Synchronized singleton factory of [VibrationController]
 */
class VibrationController private constructor(context: Context) {

    private val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java)

    companion object {

        @Volatile
        private var instance: VibrationController? = null
        private val lock = Any()

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): VibrationController {
            // Only the first call's context is used to build the instance; later calls get the
            // cached one, and their context is ignored.
            return instance ?: synchronized(lock) {
                VibrationController(context).also {
                    instance = it
                }
            }
        }
    }

    fun tick() {
        // Predefined effects need API 29, so older devices get no feedback from any of these
        // methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator?.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
        }
    }

    fun click() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator?.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK))
        }
    }

    fun heavyClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator?.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK))
        }
    }

    fun doubleClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator?.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK))
        }
    }
}
