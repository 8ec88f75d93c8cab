/*
 * Wraps the platform SpeechRecognizer behind VoiceInput. initModel checks the microphone
 * permission and whether a recognizer is available; startListen opens or closes one recognition
 * session, and its listener feeds the text and the finish callback. The live text is Compose
 * State, updated from partial results while the user speaks and set to the final phrase. The
 * recognizer field is the session's only state: close, also reached from the listener on results
 * or on an error, destroys it and resets the field so the next startListen begins afresh.
 */
package ru.alrato.api.utils.voice.compat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ru.alrato.api.utils.voice.CompleteHandler
import ru.alrato.api.utils.voice.InitState
import ru.alrato.api.utils.voice.VoiceInput

/**
 * Voice input through the system's speech recognizer (Google's where there is no Huawei service).
 * Call it on the main thread, as SpeechRecognizer asks.
 */
class GoogleVoiceInputUtils(private val context: Context) : VoiceInput {

    /**
     * Mutable only inside the class and through setText; callers read it through the text State.
     */
    private val _text = mutableStateOf("")
    override val text: State<String> = _text

    private var finishCallback: CompleteHandler? = null
    private var recognizer: SpeechRecognizer? = null

    override fun setFinishCallback(callback: CompleteHandler) {
        finishCallback = callback
    }

    override suspend fun initModel(activity: Activity): InitState {
        // Without the grant the caller learns whether to explain first (rationale) or to ask
        // directly, and availability is not checked until the grant exists.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                InitState.ShowPermissionUI
            } else {
                InitState.ShowPermissionRequest
            }
        }
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) return InitState.FailedToInit
        // Cleared only on a successful init, so a failed one keeps the last text.
        _text.value = ""
        return InitState.Success
    }

    /**
     * A toggle, as the other recognizer is: a call while listening only stops the session. One
     * non-blank phrase ends it, going to the finish callback.
     */
    override fun startListen() {
        if (recognizer != null) {
            close()
            return
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(context).apply {
            setRecognitionListener(object : RecognitionListener {
                override fun onPartialResults(partialResults: Bundle?) {
                    // A blank partial leaves the previous text in place.
                    firstOf(partialResults).takeIf { it.isNotBlank() }?.let { _text.value = it }
                }

                override fun onResults(results: Bundle?) {
                    val result = firstOf(results)
                    // The session is closed before the callback runs, so a callback that calls
                    // startListen again opens a new session instead of closing this one.
                    close()
                    if (result.isBlank()) return
                    _text.value = result
                    finishCallback?.onFinish(result)
                }

                // Every error code just ends the session; the text and the callback are left
                // untouched.
                override fun onError(error: Int) = close()
                override fun onReadyForSpeech(params: Bundle?) {}
                override fun onBeginningOfSpeech() {}
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}
                override fun onEvent(eventType: Int, params: Bundle?) {}
            })
            startListening(
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU")
                    .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            )
        }
    }

    override fun setText(text: String) {
        _text.value = text
    }

    override fun close() {
        recognizer?.destroy()
        recognizer = null
    }

    /**
     * The first hypothesis, or "" when the bundle or its list is missing or empty.
     */
    private fun firstOf(results: Bundle?): String =
        results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull().orEmpty()
}
