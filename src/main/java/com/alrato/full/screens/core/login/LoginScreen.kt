/*
 * Runs a two-step phone login: the user enters a phone number, then an SMS code, and the current
 * step lives in the shared CURRENT_LOGIN_INDEX LiveData. When the phone request succeeds, the
 * screen stores the number and the server texts and switches the step to EnterSms. That switch
 * triggers a LaunchedEffect, which starts a 30-second resend countdown through startTimer. The
 * countdown's end time and phone are saved in the settings DataStore, so coming back to the SMS
 * step with the same number resumes the remaining time. A dimmed overlay covers the screen while
 * isServiceLoading is true.
 */
package com.alrato.full.screens.core.login

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.activities.ActivityNoConnection
import com.alrato.full.base.BaseActivity
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.LoginScreenState
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberDeviceUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.prefs.AppVars
import com.alrato.full.theme.AndroidTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.alrato.api.unparsePhone
import ru.alrato.api.utils.getSettingsDataStore
import kotlin.time.Duration.Companion.milliseconds

/**
 * State is held in remembered MutableState objects so that startTimer, which is not composable,
 * can write to them from a coroutine and trigger recomposition.
 */
@Composable
fun LoginScreen(baseActivity: BaseActivity) {
    val apiUtils = rememberApiUtils()
    val deviceUtils = rememberDeviceUtils()
    val toast = rememberToastHost()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // A second scope, used only to launch the resend request and its DataStore write.
    val scopeException = rememberCoroutineScope()

    // Only the resend flow sets this back to false. The phone step reports its own loading through
    // loadingCallback.
    var isServiceLoading by remember { mutableStateOf(false) }
    val isTimerRunning = remember { mutableStateOf(false) }
    var userPhone = remember { mutableStateOf("") }
    var userPhoneConfirmationText = remember { mutableStateOf("") }
    var retryText = remember { mutableStateOf("") }

    //timer
    val time = remember { mutableIntStateOf(0) }
    // Starts at 0L until the DataStore emits. A value of 0 is never later than the current time,
    // so startTimer cannot reuse it and starts a fresh 30 seconds instead.
    val endTimestamp by getSettingsDataStore(context).data
        .map { it.otpTimerEndTimestamp }
        .collectAsState(initial = 0L)
    // The normalized phone (unparsePhone) that the saved end time belongs to. It is empty when
    // nothing has been saved.
    val endSavedPhone by getSettingsDataStore(context).data
        .map { it.otpTimerPhone }
        .collectAsState(initial = "")
    // The countdown coroutine currently running. It is kept so that a new start, or going back,
    // can cancel it first.
    var timerJob = remember { mutableStateOf<Job?>(null) }

    val currentScreenState = AppVars.instance.CURRENT_LOGIN_INDEX
        .observeAsState(LoginScreenState.EnterPhone)

    // Keyed on both the step and the phone, so the countdown starts again whenever either one
    // changes while the SMS step is shown.
    LaunchedEffect(currentScreenState.value, userPhone.value) {
        if (currentScreenState.value == LoginScreenState.EnterSms && userPhone.value.isNotEmpty()) {
            val currentPhone = unparsePhone(userPhone.value).toString()
            // A restart is needed only when a timer was saved for a different number. With no
            // saved phone, the saved timestamp may still be used.
            val isNeedToRestart = endSavedPhone.isNotEmpty() && currentPhone != endSavedPhone

            if (isNeedToRestart) {
                getSettingsDataStore(context).updateData {
                    it.toBuilder()
                        .clearOtpTimerEndTimestamp()
                        .clearOtpTimerPhone()
                        .build()
                }

                // A short pause after clearing the saved timer, before startTimer writes a new
                // one.
                delay(50.milliseconds)
            }

            // If the number changed, the saved timestamp is ignored and a fresh 30 seconds is
            // written. Otherwise a saved end time that is still in the future is resumed.
            startTimer(scope, userPhone, endTimestamp, endSavedPhone, context, timerJob, isTimerRunning, time, !isNeedToRestart)
        }
    }

    when (currentScreenState.value) {
        LoginScreenState.EnterPhone -> {
            LoginEnterPhone(
                loadingCallback = { isLoading ->
                    isServiceLoading = isLoading
                },
                onResultCallback = { respond, userPhoneText ->
                    if (respond.status == 200) {
                        userPhone.value = userPhoneText
                        // If the field is null, toString() produces the text "null", not an empty
                        // string.
                        userPhoneConfirmationText.value = respond.result?.phoneConfirmationText.toString()
                        retryText.value = respond.result?.retryText.toString()
                        // Posting EnterSms re-runs the LaunchedEffect above, and that starts the
                        // timer.
                        AppVars.instance.CURRENT_LOGIN_INDEX.postValue(LoginScreenState.EnterSms)
                    } else {
                        toast.show(respond.getErrorMessage())
                    }
                }
            )
        }
        LoginScreenState.EnterSms -> {
            LoginEnterSmsCode(
                baseActivity = baseActivity,
                phoneNumber = userPhone.value,
                phoneConfirmationText = userPhoneConfirmationText.value,
                retryText = retryText.value,
                time = time.intValue,
                codeIsLoading = isServiceLoading,
                onChangeIsLoading = { isServiceLoading = true },
                onStartTimer = {
                    startTimer(scope, userPhone, endTimestamp, endSavedPhone, context, timerJob, isTimerRunning, time, true)
                },
                onClickBack = {
                    userPhone.value = ""
                    timerJob.value?.cancel()
                    isTimerRunning.value = false
                    AppVars.instance.CURRENT_LOGIN_INDEX.postValue(LoginScreenState.EnterPhone)
                },
                onClickSendNewCode = {
                    if (deviceUtils.isNetworkConnected()) {
                        // The new deadline is saved before the request is sent, so it counts from
                        // the moment of the click rather than from when the reply arrives.
                        scopeException.launch {
                            val endTime = System.currentTimeMillis() + 30000L
                            val phone = unparsePhone(userPhone.value).toString()

                            getSettingsDataStore(context).updateData {
                                it.toBuilder()
                                    .setOtpTimerEndTimestamp(endTime)
                                    .setOtpTimerPhone(phone)
                                    .build()
                            }

                            // Every emitted response shows a toast, restarts the countdown and
                            // clears the loading overlay.
                            apiUtils.requestConfirmCode(phone).collect { response ->
                                if (response.status == 200) {
                                    toast.show(R.string.new_code_received)
                                } else {
                                    toast.show(response.getErrorMessage())
                                }

                                isTimerRunning.value = false
                                // Passes the endTimestamp and endSavedPhone captured at the last
                                // composition. A new 30 seconds is written unless those values
                                // still hold a future end time for this phone.
                                startTimer(scope, userPhone, endTimestamp, endSavedPhone, context, timerJob, isTimerRunning, time, true)
                                isServiceLoading = false
                            }
                        }
                    } else context.startActivity(Intent(context, ActivityNoConnection::class.java))
                }
            )
        }

        else -> {}
    }

    // The full-screen overlay has an empty click handler and a 70% black background.
    if (isServiceLoading) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clickWithoutAnimation {}
                .background(Color.Black.copy(alpha = 0.7f)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The spinner is sized to 10% of the available width.
            CircularProgressIndicator(
                modifier = Modifier.fillMaxWidth(0.1f),
                color = Color.White
            )

            Spacer(modifier = Modifier.height(12.dp))

            BrandText(
                text = stringResource(R.string.please_wait),
                color = Color.White,
                fontSize = 18
            )
        }
    }

}

/**
 * Exposes elapsed seconds, not remaining ones: time runs from 0 up to 30, and 30 means a new code
 * may be requested. With useSavedTimestamp left at false, a new end time is always created.
 */
private fun startTimer(
    scope: CoroutineScope,
    userPhone: MutableState<String>,
    endTimestamp: Long,
    endSavedPhone: String,
    context: Context,
    timerJob: MutableState<Job?>,
    isTimerRunning: MutableState<Boolean>,
    time: MutableIntState,
    useSavedTimestamp: Boolean = false
) {
    val currentPhone = unparsePhone(userPhone.value).toString()
    val currentTime = System.currentTimeMillis()

    // Resumes only when all three hold: reuse is allowed, the saved end time is still in the
    // future, and it belongs to the same normalized phone.
    val endTime = if (useSavedTimestamp && endTimestamp > currentTime && currentPhone == endSavedPhone) {
        endTimestamp
    } else {
        val newEndTime = currentTime + 30000L
        // The new end time is saved in the background. The countdown below uses newEndTime
        // directly, so it does not wait for this write.
        scope.launch {
            getSettingsDataStore(context).updateData {
                it.toBuilder()
                    .setOtpTimerEndTimestamp(newEndTime)
                    .setOtpTimerPhone(currentPhone)
                    .build()
            }
        }
        newEndTime
    }

    // The previous countdown is cancelled first, so two loops never write to time at once.
    timerJob.value?.cancel()

    isTimerRunning.value = true

    val job = scope.launch(Dispatchers.IO) {
        while (isActive) {
            val remainingTime = endTime - System.currentTimeMillis()
            // Integer division truncates. For example, 29400 ms left gives 29 s, so time shows 1.
            val remainingSeconds = (remainingTime / 1000).toInt()


            // Once less than one second remains, time is pinned to 30 and the loop stops. For
            // example, if the timer starts when the millisecond clock ends in 400, it finishes
            // after about 29.6 seconds.
            if (remainingSeconds <= 0) {
                time.intValue = 30
                isTimerRunning.value = false
                break
            }

            time.intValue = (30 - remainingSeconds)

            // The loop sleeps until the next whole wall-clock second, so the displayed value
            // changes on second boundaries rather than drifting by the loop's own run time.
            val msUntilEndTime = 1000 - System.currentTimeMillis() % 1000
            delay(msUntilEndTime.milliseconds)
        }
    }

    timerJob.value = job
}

/**
 * The preview shows only an empty theme, because LoginScreen needs a BaseActivity.
 */
@Preview
@Composable
fun LoginScreenPreview() {
    AndroidTheme {
    }
}
