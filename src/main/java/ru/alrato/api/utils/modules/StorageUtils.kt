/*
 * Owns a fixed support image path in the app cache directory and deletes that file in the
 * background. deleteSupportFile hands the work to runThread, and deleteFile runs on the IO
 * dispatcher. deleteFile first tries a direct delete. If that reports failure and the context is
 * still reachable, it deletes through the content resolver using a FileProvider URI.
 */
package ru.alrato.api.utils.modules

import android.content.Context
import androidx.core.content.FileProvider
import dagger.Module
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alrato.api.deleteIfExists
import ru.alrato.api.runThread

@Module
class StorageUtils @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * Because the context is held weakly, once it is collected deleteFile returns false instead of
     * trying the provider.
     */
    private val contextRef = WeakReference(context)
    private val fileProviderAuth =
        "${context.applicationContext.packageName ?: ""}.provider"

    private val cacheDir: File by lazy {
        context.cacheDir
    }

    val supportFile: File by lazy {
        File(cacheDir, "support.jpg")
    }

    fun deleteSupportFile() {
        runThread {
            deleteFile(supportFile)
        }
    }

    private suspend fun deleteFile(file: File): Boolean = withContext(Dispatchers.IO) {
        val result = file.deleteIfExists()
        if (result) return@withContext true
        val context: Context? = contextRef.get()
        if (context == null) return@withContext false
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        val uri = FileProvider.getUriForFile(context, fileProviderAuth, file)
        context.contentResolver.delete(uri, null, null)
        // The result is true whatever the resolver reports, even if it deleted no rows.
        true
    }
}
