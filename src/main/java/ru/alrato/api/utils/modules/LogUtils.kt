/*
 * Writes messages to logcat at info level, but only when logging is enabled and both the tag and
 * the message are non-blank. It also holds a request counter that is mirrored into observable
 * LiveData.
 */
package ru.alrato.api.utils.modules

import android.util.Log
import androidx.lifecycle.MutableLiveData
import kotlin.jvm.JvmStatic
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

object LogUtils {

    @JvmStatic
    fun saveLog(methodTag: String, data: String) {
        if (ExceptionCatcher.ENABLE_LOGGING && data.isNotBlank() && methodTag.isNotBlank()) {
            Log.i(methodTag, data)
        }
    }

    @JvmStatic
    fun saveLog(tag: String, log: Throwable) {
        // The throwable is turned into text first, so the same enable and blank checks apply to
        // it.
        saveLog(tag, log.getString())
    }

    @JvmStatic
    var decodeRequestCount: Int = 0
        set(value) {
            field = value
            // postValue works from any thread, but observers receive the value later, and several
            // quick sets can reach them as only the last value.
            decodeRequestCountState.postValue(value)
        }

    @JvmStatic
    val decodeRequestCountState: MutableLiveData<Int> = MutableLiveData(decodeRequestCount)
}
