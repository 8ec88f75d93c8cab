/*
 * Collects login responses from a flow and applies each result to the screen's state. On failure
 * it shows the server's error message as a short toast and raises the error flag. On success it
 * clears the stored OTP timer end time and phone, then passes the result and phone to the
 * activity.
 */
package com.alrato.full.screens.core.login

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.alrato.full.base.BaseActivity

import kotlinx.coroutines.flow.FlowCollector

import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.LoginResult
import ru.alrato.api.utils.settingsDataStore

internal class LoginResponseCollector(
    private val context: Context,
    private val baseActivity: BaseActivity,
    private val phone: String,
    private val isError: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>
) : FlowCollector<BaseRespond<LoginResult>> {
    override suspend fun emit(value: BaseRespond<LoginResult>) {
        // Any status other than 200 is treated as a failure, including other 2xx codes.
        if(value.status != 200) {
            ToastHost.newInstance(context).show(value.getErrorMessage(), Toast.LENGTH_SHORT)
            isError.value = true
        } else {
            // A successful login ends the pending OTP timer
            context.settingsDataStore.updateData {
                it.toBuilder()
                    .clearOtpTimerEndTimestamp()
                    .clearOtpTimerPhone()
                    .build()
            }
            baseActivity.processUserInfo(value.result, phone)
        }
        // Runs on both branches, after the settings update and user processing return, so loading
        // ends only once the outcome is applied.
        isLoading.value = false
    }
}
