/*
 * Copies clip data to the Compose clipboard, then shows the copied message as a toast.
 */
package com.alrato.full.screens.orderhistory

import android.content.ClipData
import android.content.Context
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.toClipEntry
import com.alrato.full.R
import ru.alrato.api.data.ToastHost

suspend fun copyOrderToClipboard(
    clipboard: Clipboard,
    data: ClipData?,
    toastHost: ToastHost,
    context: Context
){
    // The non-null assertion throws on null data, so the toast never appears in that case.
    clipboard.setClipEntry(data!!.toClipEntry())
    toastHost.show(context.getString(R.string.copied))
}
