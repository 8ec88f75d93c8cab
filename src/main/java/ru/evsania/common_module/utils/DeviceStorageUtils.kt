/*
 * Suspending file helpers that run on the IO dispatcher: one decodes Base64 text into a file, the
 * other makes sure a directory exists.
 */
package ru.evsania.common_module.utils

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.evsania.common_module.decoders.Base64Utils

open class DeviceStorageUtils {
    suspend fun writeBase64ToImage(
        data: String,
        file: File,
    ): Boolean =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val byteArray: ByteArray = Base64Utils.decode(data)
                file.writeBytes(byteArray)

                true
            } catch (e: Exception) {
                false
            }
        }

    suspend fun checkDirectory(dir: File): Boolean =
        withContext(Dispatchers.IO) {
            // mkdir creates only the last path element, so this returns false when the parent
            // directory is missing.
            return@withContext if (dir.exists()) true else dir.mkdir()
        }
}
