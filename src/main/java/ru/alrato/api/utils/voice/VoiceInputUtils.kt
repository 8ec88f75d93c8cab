/*
 * Wraps an offline Vosk Russian speech recognizer in a process-wide singleton that implements
 * VoiceInput. A caller first awaits initModel, which checks the microphone permission, unpacks the
 * model named MODEL_NAME into TARGET_MODEL_PATH, and waits for the unpack callbacks or a
 * five-minute limit. startListen needs that loaded model and acts as a toggle: if a session is
 * already running, the call tears it down instead of starting a new one. Recognizer output arrives
 * as JSON, is parsed into plain text, published through the Compose text state and passed to the
 * finish callback, which also ends the session. Log messages are sent asynchronously, tagged with
 * the user's phone from the settings store.
 */
package ru.alrato.api.utils.voice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.util.Date
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.vosk.Model
import org.vosk.Recognizer
import org.vosk.android.RecognitionListener
import org.vosk.android.SpeechService
import org.vosk.android.SpeechStreamService
import org.vosk.android.StorageService
import ru.alrato.api.unparsePhone
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.LogUtils
import ru.evsania.quality_module.logger.ApiLogger

class VoiceInputUtils private constructor() : VoiceInput {
    companion object {
        const val MODEL_NAME = "vosk-model-small-ru-0.22"
        const val TARGET_MODEL_PATH = "model"
        private const val DELAY_END_VOICE_INPUT = 20000 //20 секунд

        @Volatile
        private var instance: VoiceInputUtils? = null
        private val lock = Any()

        @Synchronized
        fun getInstance(): VoiceInputUtils {
            // The instance is first read without the lock. The second null check inside the lock
            // stops two threads that both saw null from each creating an instance.
            return instance ?: synchronized(lock) {
                instance ?: VoiceInputUtils().also { instance = it }
            }
        }

        /**
         * Upper bound for the wait in initModel. Once it passes, the call returns FailedToInit
         * even if the unpack completes later.
         */
        private val MAX_INIT_MODEL_TIME = 5.minutes
    }

    /**
     * Set to true after startListen starts a session, and to false by stopListen or close.
     */
    private val _isRunning = MutableStateFlow(false)
    val isRunning: StateFlow<Boolean> = _isRunning.asStateFlow()

    /**
     * Compose state, so any composable reading text recomposes when a result is stored or setText
     * is called.
     */
    private val _text = mutableStateOf("")
    override val text: State<String> = _text

    /**
     * Invoked once for each non-blank onResult, just before the session is stopped.
     */
    private var finishCallback: CompleteHandler? = null

    private var model: Model? = null
    private var speechService: SpeechService? = null
    private var recognizer: Recognizer? = null
    private var speechStreamService: SpeechStreamService? = null

    private val apiLogger = ApiLogger()
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Only the loaded model counts here; whether a recognition session is active is tracked by
     * isRunning.
     */
    fun isInitialized(): Boolean {
        return model != null
    }

    override fun setText(text: String) {
        this._text.value = text
    }

    override fun setFinishCallback(callback: CompleteHandler) {
        this.finishCallback = callback
    }

    /**
     * Runs on Dispatchers.IO because the unpack wait below blocks the thread. If the model is
     * already loaded, the call clears text and returns Success without checking permission again.
     */
    override suspend fun initModel(activity: Activity): InitState {
        return withContext(Dispatchers.IO) {
            if (isInitialized()) {
                sendLog("Model already initialized", activity)
                _text.value = ""
                return@withContext InitState.Success
            }
            // The subject is the constant, so this branch matches when checkSelfPermission returns
            // PERMISSION_DENIED, and the else branch runs when the permission is granted.
            when (PackageManager.PERMISSION_DENIED) {
                ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) -> {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                        sendLog("Requesting ShowPermissionUI", activity)
                        return@withContext InitState.ShowPermissionUI
                    } else {
                        sendLog("Requesting permission ${Manifest.permission.RECORD_AUDIO}", activity)
                        return@withContext InitState.ShowPermissionRequest
                    }
                }
                else -> {
                    // Three states: null while the unpack is pending, true once it is loaded, and
                    // false on IOException. Both callbacks write this value.
                    var finish: Boolean? = null

                    StorageService.unpack(
                        activity,
                        MODEL_NAME,
                        TARGET_MODEL_PATH,
                        StorageService.Callback { model ->
                            sendLog("Model success init", activity)
                            this@VoiceInputUtils.model = model
                            finish = true
                        },
                        StorageService.Callback<IOException> {
                            sendLog("Failed to init model ${it.message}", activity)
                            ExceptionCatcher.print(it)
                            finish = false
                        }
                    )
                    // Busy-wait until the unpack callbacks report a result or the timeout expires
                    val startTime = Date().time.toDuration(DurationUnit.MILLISECONDS)
                    // The loop spins without suspending, so it holds one IO thread until a
                    // callback sets finish or the elapsed time exceeds MAX_INIT_MODEL_TIME. For
                    // example, a callback arriving after six minutes is too late: the five-minute
                    // check has already returned FailedToInit.
                    while (finish == null) {
                        if (Date().time.toDuration(DurationUnit.MILLISECONDS) - startTime > MAX_INIT_MODEL_TIME) {
                            sendLog("Timeout init model", activity)
                            return@withContext InitState.FailedToInit
                        }
                    }
                    // finish is non-null here, because the loop only exits once a callback has set
                    // it.
                    return@withContext if (finish!!) {
                        InitState.Success
                    } else InitState.FailedToInit
                }
            }
        }
    }

    override fun startListen() {
        // Toggle behaviour: when a session exists, stopListen shuts it down and returns true, so
        // this call only stops.
        if (stopListen()) return

        try {
            // The recognizer and the service are both created with a 16000 Hz sample rate, so the
            // audio fed in matches what the recognizer expects.
            val rec = Recognizer(model, 16000.0f).also { recognizer = it }
            SpeechService(rec, 16000.0f).also { speechService = it }.startListening(object : RecognitionListener {
                override fun onPartialResult(hypothesis: String?) {
                    LogUtils.saveLog("vosk", "onPartialResult")
                    addText(hypothesis)
                }

                override fun onResult(hypothesis: String?) {
                    LogUtils.saveLog("vosk", "onResult")
                    val result = getText(hypothesis)
                    // A blank or unparseable result is ignored, so the session keeps listening.
                    if (result.isBlank()) return
                    _text.value = result
                    finishCallback?.onFinish(result)
                    // Ends the session after the first non-blank result, so each startListen
                    // yields at most one finished utterance.
                    stopListen()
                }

                override fun onFinalResult(hypothesis: String?) {
                    addText(hypothesis)
                    LogUtils.saveLog("vosk", "onFinalResult")

                    if (speechStreamService != null) {
                        speechStreamService?.stop()
                        speechStreamService = null
                    }
                }

                override fun onError(exception: Exception?) {}
                override fun onTimeout() {
                    LogUtils.saveLog("vosk", "onTimeout")
                }
            })
            // Reached only if startListening did not throw; otherwise the exception is printed and
            // isRunning stays unchanged.
            _isRunning.tryEmit(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only if a session existed. The service is stopped and shut down before the
     * recognizer it feeds is closed.
     */
    private fun stopListen(): Boolean {
        speechService?.let {
            speechService?.stop()
            speechService?.shutdown()
            speechService = null
            recognizer?.close()
            recognizer = null
            _isRunning.tryEmit(false)
            return true
        }
        return false
    }

    /**
     * Releases every session object and the stream service but keeps the model, so a later
     * startListen does not need initModel again.
     */
    override fun close() {
        speechService?.stop()
        speechService?.shutdown()
        speechService = null
        recognizer?.close()
        recognizer = null
        speechStreamService?.stop()
        speechStreamService = null
        _isRunning.tryEmit(false)
    }

    private fun addText(hypothesis: String?) {
        val newText = getText(hypothesis)
        if (newText.isBlank()) return
    }

    /**
     * Null, blank or malformed input yields "". For example, the input {"partial":"привет"} yields
     * "привет", and {"text":"да"} yields "да" through the alternate key.
     */
    private fun getText(hypothesis: String?): String {
        return try {
            hypothesis?.takeIf { str -> str.isNotBlank() }?.let {
                Gson().fromJson(hypothesis, PartialTextOut::class.java).text
            }.orEmpty()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Fire-and-forget on the IO scope: it reads the first stored phone value from the settings
     * DataStore, then hands the message to ApiLogger.
     */
    private fun sendLog(message: String, context: Context) {
        scope.launch {
            val activePhone =
                context.getSettingsDataStore().data.map { it.userPhone.unparsePhone() }.first()
            apiLogger.add(
                ApiLogger.LogLevel.Info,
                "Bibi",
                activePhone,
                "VoiceInputUtils",
                message
            )
        }
    }

    /**
     * Partial hypotheses use the key "partial" and final ones use "text". The alternate name lets
     * one class parse both, and a missing key leaves _text null, which the getter turns into "".
     */
    private data class PartialTextOut(
        @SerializedName(alternate = ["text"], value = "partial") private val _text: String?
    ) {
        val text: String
            get() = _text.orEmpty()
    }
}
