/*
 * Requests account deletion and handles each response the returned flow emits.
 */
package com.alrato.full.screens.menu

import com.alrato.full.base.BaseActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import ru.alrato.api.data.ToastHost
import ru.alrato.api.utils.modules.ApiUtilsFactory

suspend fun deleteAccountLogic(
    apiUtils: ApiUtilsFactory, baseActivity: BaseActivity, toastHost: ToastHost
) {
    // The trailing collect() starts the flow, and this function suspends until the flow completes.
    apiUtils.deleteAccount().onEach { response ->
        when {
            // On success the user leaves the profile through the activity; any other response
            // shows its error text as a toast.
            response.isSuccess() -> baseActivity.exitFromProfile()
            else -> toastHost.show(response.getErrorMessage())
        }
    }.collect()
}
