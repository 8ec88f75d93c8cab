/*
 * Common contract for voice recognizers: observable text, finish callback, model setup, listening
 * and closing.
 */
package ru.alrato.api.utils.voice

import android.app.Activity
import androidx.compose.runtime.State

interface VoiceInput : AutoCloseable {
    val text: State<String>

    fun setFinishCallback(callback: CompleteHandler)

    suspend fun initModel(activity: Activity): InitState

    fun startListen()

    fun setText(text: String)

    companion object {
        // Android permission string needed to record audio.
        const val PERMISSION = "android.permission.RECORD_AUDIO"
    }
}
