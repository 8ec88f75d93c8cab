/*
 * Handles a time-change response: success switches the current sheet to the full-info state, and
 * failure shows the response's error message as a toast.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.runtime.MutableState
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.BaseRespond

suspend fun futureChangeTimeResult(
    respond: BaseRespond<String>,
    toastHost: ToastHost,
    isLoading: MutableState<Boolean>
) {
    if(respond.isSuccess()) {
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)

    } else toastHost.show(respond.getErrorMessage())

    // Cleared after either branch, so loading ends on success and on failure.
    isLoading.value = false
}
