/*
 * Sets ClipData as the Compose clipboard entry, then reports it with the localized R.string.copied
 * text through ToastHost.
 */
package com.alrato.full.screens.order

import android.content.ClipData
import android.content.Context
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.toClipEntry
import com.alrato.full.R
import ru.alrato.api.data.ToastHost

suspend fun copyToClipboardAndToast3(
    clipboard: Clipboard,
    data: ClipData,
    toastHost: ToastHost,
    context: Context,
) {
    clipboard.setClipEntry(data.toClipEntry())
    val successMessage = context.getString(R.string.copied)
    // Runs only once setClipEntry has returned without throwing.
    toastHost.show(successMessage)
}
