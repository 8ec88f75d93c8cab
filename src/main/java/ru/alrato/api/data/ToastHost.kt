/*
 * Publishes a transient message through a shared LiveData that observers display, then resets it
 * to an empty string after a timed delay. Every instance writes to the same companion state, so a
 * newer message replaces an older one. Message-resource overloads resolve the string on the main
 * looper first.
 */
package ru.alrato.api.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToastHost private constructor(private val context: Context) {
    fun show(message: String, length: Int) {
        // Cancelling the previous timer stops an earlier message's reset from blanking this newer
        // one.
        clearJob?.cancel()
        clearJob = CoroutineScope(Dispatchers.IO).launch {
            _TOAST_MESSAGE.postValue(message)
            // The wait is the length-based duration plus the start offset, so length 1 waits 3500
            // + 400 = 3900 ms.
            delay(getDuration(length) + DEFAULT_TOAST_START_DURATION)
            _TOAST_MESSAGE.postValue("")
        }
        Handler(Looper.getMainLooper()).post { _TOAST_MESSAGE.postValue(message) }
    }

    fun show(message: Int, length: Int) {
        Handler(Looper.getMainLooper()).post { show(context.getString(message), length) }
    }
    fun show(message: String) = show(message, 0)
    fun show(message: Int) = show(message, 0)

    /**
     * Only 1 selects the long duration; 0 and any other value give 2000 ms.
     */
    private fun getDuration(length: Int): Long = when (length) {
        1 -> 3500L
        else -> 2000L
    }

    companion object {
        /**
         * Shared across all instances; an empty string means no message is showing.
         */
        internal val _TOAST_MESSAGE = MutableLiveData("")

        /**
         * Volatile so the job set by one thread is visible when another thread cancels it.
         */
        @Volatile
        private var clearJob: Job? = null
        @JvmStatic
        val TOAST_MESSAGE: LiveData<String>
            get() = _TOAST_MESSAGE

        const val DEFAULT_TOAST_START_DURATION = 400
        const val DEFAULT_TOAST_EXIT_DURATION = 300

        @JvmStatic
        fun newInstance(context: Context) = ToastHost(context)
    }
}
