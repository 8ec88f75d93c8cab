/*
 * Copies a picked file into the activity's support file, posting its name and a done flag;
 * exceptions are only printed.
 */
package com.alrato.full.base

import android.net.Uri
import ru.alrato.api.utils.ExceptionCatcher

internal class PickImageRequestAction(
    private val activity: BaseActivity,
    private val uri: Uri
) {
    suspend fun execute() {
        try {
            activity.getFileName(uri).also { activity.stateUploadSupportName.postValue(it) }
            // A null stream skips the copy and the flag, but the name was already posted.
            activity.contentResolver.openInputStream(uri)?.use {
                activity.storageUtils.supportFile.writeBytes(it.readBytes())
                activity.stateUploadSupportFile.postValue(true)
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
}
