/*
 * Appends timestamped lines to a fixed text file in the shared public Downloads directory,
 * optionally reporting the outcome with a toast. saveFileToDownloads does all its work on the IO
 * dispatcher. It first makes sure the file exists through checkLogFile, then confirms it is
 * readable, then appends one line. Each failed step shows an error toast when asked and returns
 * early, so nothing is appended after a failure.
 */
package ru.alrato.api.utils.modules

import android.content.Context
import android.os.Environment
import dagger.Module
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alrato.api.R
import ru.alrato.api.data.ToastHost

@Module
class FileLogUtils @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        const val TAG = "FileLogUtils"

        const val NAME_LOG_FILE = "bibiLogFile.txt"
    }


    private val downloadsDirectory: File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    /**
     * The path is resolved once, when the object is built, and every call writes to this same
     * file.
     */
    private var logFile: File = File(downloadsDirectory, NAME_LOG_FILE)


    /**
     * True when the file already exists or was just created; false means it could not be created.
     * An I/O error from createNewFile is reported as false.
     */
    private suspend fun checkLogFile(): Boolean = withContext(Dispatchers.IO) {
        when {
            logFile.exists() -> true
            else -> runCatching { logFile.createNewFile() }.getOrDefault(false)
        }
    }

    /**
     * Each call appends exactly one line in the form "<timestamp>: <fileContent>". Failures are
     * never thrown to the caller.
     */
    suspend fun saveFileToDownloads(fileContent: String, needShowToast: Boolean = false) {
        withContext(Dispatchers.IO) {
            // A creation failure is also passed to LogUtils, which writes it to logcat only when
            // logging is enabled.
            if (!checkLogFile()) {
                if (needShowToast) {
                    ToastHost.newInstance(context).show(context.getString(R.string.error_log_open))
                }
                LogUtils.saveLog(TAG, "Failed to create file")
                return@withContext
            }
            // A read failure shows a toast but is not logged, unlike the creation failure above.
            if (!logFile.canRead()) {
                if (needShowToast) {
                    ToastHost.newInstance(context).show(context.getString(R.string.error_log_open))
                }
                return@withContext
            }

            try {
                // With this pattern the day has two digits, the month has no leading zero and the
                // time uses a 24-hour clock.
                val dateFormat: DateFormat = SimpleDateFormat("dd/M/yyyy HH:mm:ss")
                val date: String = dateFormat.format(Date())
                logFile.appendText("$date: $fileContent\n")
                if (needShowToast) {
                    ToastHost.newInstance(context).show(context.getString(R.string.log_saved))
                }
            } catch (e: Exception) {
                if (needShowToast) {
                    ToastHost.newInstance(context).show(context.getString(R.string.error_log_saved) + e.message)
                }
                e.printStackTrace()
            }
        }
    }

}
