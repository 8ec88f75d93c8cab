/*
 * Wraps the profile save in one suspend call that a caller can launch from a coroutine. The
 * constructor captures the context, activity, API factory, toast host and the email, name and
 * phone states. Invoking the instance passes all of them, in that order, to onClickOk on
 * Dispatchers.IO.
 */
package com.alrato.full.screens.menu

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.alrato.full.base.BaseActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.alrato.api.data.ToastHost
import ru.alrato.api.utils.modules.ApiUtilsFactory

class ProfileSaveAction(
    private val context: Context,
    private val baseActivity: BaseActivity,
    private val apiUtils: ApiUtilsFactory,
    private val toastHost: ToastHost,
    private val userEmailState: MutableState<String>,
    private val userNameState: MutableState<String>,
    private val phoneNumberState: MutableState<TextFieldValue>,
) {
    // Saves the profile off the main thread.
    suspend operator fun invoke() {
        // withContext suspends the caller until onClickOk returns and rethrows any exception it
        // throws.
        withContext(Dispatchers.IO) {
            onClickOk(
                context,
                baseActivity,
                apiUtils,
                toastHost,
                userEmailState,
                userNameState,
                phoneNumberState
            )
        }
    }
}
