/*
 * Extends Timber's debug tree so that each log call is also appended as one line to a text file in
 * the app's private files directory. log passes the entry to the console tree only when
 * ExceptionCatcher.ENABLE_LOGGING is set, then queues writeToFile, which formats the entry and
 * appends it. Write failures are printed through print and swallowed rather than passed to the
 * caller.
 */
package ru.evsania.quality_module.logging

import android.content.Context
import android.util.Log

import java.io.File
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.evsania.common_module.utils.TimeUtils
import ru.evsania.quality_module.ExceptionCatcher
import ru.evsania.quality_module.ExceptionCatcher.print

import timber.log.Timber

/**
 * Запись в текстовый файл в файловой системе приложения.
 */
class FileTree(context: Context, private val fileName: String = DEFAULT_LOG_FILE_NAME) :
    Timber.DebugTree() {

    companion object {
        const val DEFAULT_LOG_FILE_NAME = "logs.txt"
    }

    private val filesDir = context.filesDir

    /**
     * The launch in log and the withContext in writeToFile share this one-at-a-time dispatcher, so
     * two appends never overlap on the file.
     */
    private val writeDispatcher = Dispatchers.IO.limitedParallelism(1)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (ExceptionCatcher.ENABLE_LOGGING) {
            super.log(priority, tag, message, t)
        }

        // The file write runs even when ENABLE_LOGGING is off. Each call queues its job
        // on a single writer thread, so entries are appended in call order.
        CoroutineScope(writeDispatcher).launch {
            var msg = message
            if (msg.isBlank()) {
                // A blank message falls back to the throwable's message, or to empty if there is
                // none, which writeToFile then drops.
                msg = t?.message ?: ""
            }
            writeToFile(priority, tag ?: "", msg)
        }
    }

    private suspend fun writeToFile(priority: Int, tag: String, message: String) = withContext(writeDispatcher) {
        try {
            // A null tag arrives here as empty, so untagged entries are never written to the file.
            if (tag.isBlank() || message.isBlank()) return@withContext false
            val logLevel = levelToString(priority)
            if (logLevel.isBlank()) return@withContext false

            val fileName = if(fileName.isBlank()) DEFAULT_LOG_FILE_NAME else fileName

            val currentTime = Date().time
            val timeFormat = "dd.MM.yyyy HH:mm:ss.SSS"
            val formattedTime = TimeUtils.tryFormat(timeFormat, currentTime)
            // For example, Log.WARN with tag Net and message timeout gives the line [<time>]
            // (WARN) Net - timeout.
            File(filesDir, fileName).appendText("[$formattedTime] ($logLevel) $tag - $message\n")
            true
        } catch (e: Exception) {
            e.print()
            false
        }
    }

    /**
     * Unknown priorities become "level: N" instead of blank.
     */
    private fun levelToString(priority: Int): String {
        return when (priority) {
            Log.VERBOSE -> "VERBOSE"
            Log.DEBUG -> "DEBUG"
            Log.INFO -> "INFO"
            Log.WARN -> "WARN"
            Log.ERROR -> "ERROR"
            Log.ASSERT -> "ASSERT"
            else -> "level: $priority"
        }
    }
}
