/*
 * Factory that returns a new SystemVoiceInputUtils for the given context on each call.
 */
package ru.alrato.api.utils.voice

import android.content.Context

object VoiceInputProvider {
    const val USE_SYSTEM = true;

    fun provide(context: Context): VoiceInput {
        return SystemVoiceInputUtils(context)
    }
}
