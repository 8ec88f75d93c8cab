/*
 * Shows the dialog for entering the four-digit SMS code sent to a new phone number, and confirms
 * the phone change with the server. A TextField holds the typed code in smsCode and splits it into
 * four digit states, which the code box displays and which also enable the submit button.
 * Submitting sends the phone and code to checkConfirmChangeNumber; on success it saves the new
 * phone in the settings data store and switches the bottom sheet back to the profile menu. A
 * shared time state counts seconds from 0 to 30 through startTimer; while it is below 30 a
 * countdown is shown, then a resend link that calls onClickSendNewCode and restarts the timer.
 * isLoading is shared by submit and resend, and each checks it before starting a request.
 */
package com.alrato.full.screens.menu

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.activities.ActivityNoConnection
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberDeviceUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.core.login.LoginEnterSmsCodeDrawCodeBox
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.toMaskPhone
import ru.alrato.api.unparsePhone
import com.alrato.full.utils.AppMetrics
import com.alrato.full.utils.nonScaledSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alrato.api.data.ToastHost
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.DeviceUtils
import ru.alrato.api.utils.settingsDataStore

/**
 * Renders the dialog with no arguments, so the phone shown comes from whatever Variables.instance
 * holds in the preview.
 */
@Preview
@Composable
private fun SettingMenuProfileEnterCodePreview() {
    SettingMenuProfileEnterCode()
}

/**
 * Dialog where the user enters the code from the SMS sent to
 * the new phone number.
 */
@Composable
fun SettingMenuProfileEnterCode() {
    //===============codes===============
    var digit1 by remember { mutableStateOf("") }
    var digit2 by remember { mutableStateOf("") }
    var digit3 by remember { mutableStateOf("") }
    var digit4 by remember { mutableStateOf("") }
    // Seconds since the timer was last started, driven from 0 up to 30 by startTimer; the resend
    // link appears only once it reaches 30.
    var time by remember { mutableIntStateOf(0) }

    val keyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    val utils = rememberDeviceUtils()
    val context = LocalContext.current
    //===============vars===============
    var phone by remember { mutableStateOf(unparsePhone(Variables.instance.userPhoneToChange)) }
    var smsCode by remember { mutableStateOf("") }
    // Recomputed only when a digit state changes; true only when all four digits are filled, which
    // happens only when smsCode holds four characters.
    val isEnabled by remember {
        derivedStateOf {
            digit1.isNotBlank() && digit2.isNotBlank() && digit3.isNotBlank() && digit4.isNotBlank()
        }
    }

    //===============keyboard===============
    val requester = remember { FocusRequester() }


    //===============init===============
    val host = rememberToastHost()
    val factory = rememberApiUtils()

    // Runs once per entry into composition. Focus is requested first and the keyboard is shown 100
    // ms later so the input has focus when the keyboard opens. The timer is launched in the
    // remembered scope rather than in this effect's own coroutine.
    LaunchedEffect(Unit) {
        //===============metrics===============
        AppMetrics.AuthSms.onOpen()
        //===============keyboard===============
        requester.requestFocus()
        delay(100)
        keyboardController?.show()

        //===============start timer==============
        startTimer(scope, { time }) { time = it }

    }

    //===============vars===============
    var isLoading by remember { mutableStateOf(false) }

    // The TextField is moved 150 dp up from the top-start corner; the typed digits are shown
    // through the code box, not in this field.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        // Input that receives the typed code; the digits are shown in the code boxes
        TextField(
            value = smsCode,
            onValueChange = {
                val number = it.toIntOrNull()
                if (number != null) {
                    // Input of four or more digits is stored, cut to four, only while the saved
                    // code is shorter than four, so once four digits are held, further typing is
                    // dropped. The
                    // keyboard is hidden on every such input.
                    if (it.length > 3) {
                        // Example: smsCode "123" and input "12345" gives "1234"; smsCode "1234"
                        // and input "12345" leaves "1234" unchanged, though the metric is still
                        // sent and the keyboard hidden.
                        if (smsCode.length < 4) {
                            smsCode = it.take(4)
                        }
                        //===============metrics===============
                        AppMetrics.AuthSms.onSmsEntered()
                        keyboardController?.hide()
                    } else {
                        // Fewer than four digits are stored as typed, so deleting from "123" to
                        // "12" shrinks the code and clears the third digit box.
                        smsCode = it
                    }

                } else if (it.isBlank()) {
                    // Blank input clears the code; non-blank text that does not parse as an Int,
                    // such as "12a", is ignored and smsCode keeps its previous value.
                    smsCode = ""
                }
                digit1 = smsCode.getOrNull(0)?.toString() ?: ""
                digit2 = smsCode.getOrNull(1)?.toString() ?: ""
                digit3 = smsCode.getOrNull(2)?.toString() ?: ""
                digit4 = smsCode.getOrNull(3)?.toString() ?: ""
            },
            modifier = Modifier
                .offset(y = (-150).dp)
                .focusRequester(requester)
                .testTag("edit_code"),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done,
                keyboardType = KeyboardType.Number,
            ),
        )
    }

    // Each item block is one row of the dialog body; rows holding an empty Text only add vertical
    // space.
    BaseDialog(
        title = stringResource(id = R.string.sms_code_right),
        content = {

            item {

                // Builds the message as sms_part_1, a space, the masked phone in black, then
                // sms_part_2 appended with no separator, so any spacing before it must come from
                // that string resource.
                val smsPart1 = AnnotatedString.Builder()
                smsPart1.append(stringResource(id = R.string.sms_part_1))
                smsPart1.append(" ")
                smsPart1.withStyle(
                    SpanStyle(
                        color = COLOR_BLACK,
                    )
                ) {
                    append(phone.toString().toMaskPhone())
                }
                smsPart1.append(stringResource(id = R.string.sms_part_2))

                BrandText(
                    text = smsPart1.toAnnotatedString(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .semantics {
                            // A fixed description is set regardless of the phone or the strings
                            // shown, so it stays the same across locales.
                            contentDescription = "Current text send"
                        }
                    ,
                    color = COLOR_GRAY,
                    fontSize = 14,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.nonScaledSp,
                )
            }

            item {
                Text(text = "")

            }
            item {

                // Receives the same FocusRequester that is attached to the TextField, so both
                // refer to one focus target.
                LoginEnterSmsCodeDrawCodeBox(
                    digit1,
                    digit2,
                    digit3,
                    digit4,
                    focusRequester = requester
                )
            }
            item {
                Text(text = "")

            }
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {


                    // Countdown text shows the seconds left: with time at 12 it shows 18, and at
                    // 30 the link below replaces it.
                    if (time < 30) {
                        BrandText(
                            text = stringResource(id = R.string.send_new_sms_code_from, 30 - time),
                            textAlign = TextAlign.Center,
                            color = COLOR_GRAY,
                            fontSize = 12,
                        )

                    } else {

                        BrandText(
                            text = stringResource(id = R.string.send_new_sms_code),
                            modifier = Modifier
                                .testTag("send_new_code")
                                .clickable {

                                    //==============internet detect==============
                                    if (!utils.isNetworkConnected()) {
                                        // Without a network, the no-connection screen is opened
                                        // and the click returns before the metric, the request and
                                        // the timer restart.
                                        context.startActivity(
                                            Intent(
                                                context,
                                                ActivityNoConnection::class.java
                                            )
                                        )
                                        return@clickable
                                    }

                                    //===============metrics===============
                                    AppMetrics.AuthSms.onResend()
                                    //==============send new code==============
                                    onClickSendNewCode(
                                        utils = utils,
                                        context = context,
                                        scope = scope,
                                        isLoading = { isLoading },
                                        setLoading = { isLoading = it },
                                        factory = factory,
                                        phone = { phone },
                                        host = host
                                    )
                                    //==============start timer==============
                                    startTimer(scope, { time }) { time = it }
                                },
                            color = COLOR_GRAY,
                            fontSize = 12,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
            item {
                Text(text = "")

            }
            item {
                // The isLoading check and flag stop a second tap from starting another request
                // while one is running. isLoading is cleared only after the flow has been fully
                // collected.
                BrandButton(
                    onClick = {
                        if (isLoading) return@BrandButton
                        isLoading = true
                        scope.launch {
                            //===============api===============
                            factory
                                .checkConfirmChangeNumber(unparsePhone(phone).toString(), smsCode)
                                .onEach { res ->
                                    if (res.isSuccess) {
                                        //===============metrics===============
                                        AppMetrics.Settings.Profile.onPhoneChange()
                                        // On success the stored user phone is replaced with the
                                        // new number, then the sheet switches back to the profile
                                        // menu, which reads it (leaving, this sheet's scope ends).
                                        context.settingsDataStore.updateData {
                                            // Copies the stored settings and replaces only the
                                            // user phone, so other stored fields are kept.
                                            it.toBuilder()
                                                .setUserPhone(unparsePhone(phone).toString())
                                                .build()
                                        }
                                        // postValue hands the new sheet state to the main thread
                                        // later rather than setting it immediately.
                                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuProfile)
                                    } else {
                                        // On an unsuccessful response only the server message is
                                        // shown; the entered code is kept so the user can edit it
                                        // and submit again.
                                        host.show(res.getErrorMessage())
                                    }
                                }
                                .catch { ExceptionCatcher.print(it) }
                                .collect()
                            // Reached after the flow completes normally or after catch has handled
                            // an exception, so loading is cleared in both cases.
                            isLoading = false
                        }
                    },
                    enabled = isEnabled,
                    loading = isLoading,
                    text = stringResource(R.string.submit),
                    modifier = Modifier.fillMaxWidth(),
                )

            }
            item {
                Text(text = "")

            }

        })


}

/**
 * Resets time to 0, then on the IO dispatcher adds one and waits a second until time reaches 30.
 * The first increment happens before any delay, so the countdown reads 29 almost at once; after
 * the step that sets 30 the loop waits one more second and exits. The current value is read
 * through the lambda on each check, so it always sees the latest state.
 */
private fun startTimer(
    scope: CoroutineScope,
    time: () -> Int,
    onTime: (Int) -> Unit
) {
    scope.launch {
        onTime.invoke(0)
        withContext(Dispatchers.IO) {
            while (time() < 30) {
                onTime.invoke(time() + 1)
                delay(1000)
            }
        }
    }
}


/**
 * Requests a new SMS code for the phone, sharing the loading flag with the submit button. Loading
 * is cleared when the request throws or after each emitted result.
 */
private fun onClickSendNewCode(
    utils: DeviceUtils,
    context: Context,
    scope: CoroutineScope,
    isLoading: () -> Boolean,
    setLoading: (Boolean) -> Unit,
    factory: ApiUtilsFactory,
    phone: () -> CharSequence,
    host: ToastHost,
) {
    // Returns without any message while a submit or resend request is still running.
    if (isLoading()) return
    //==============no internet==============
    if (!utils.isNetworkConnected()) {
        context.startActivity(
            Intent(context, ActivityNoConnection::class.java)
        )
        return
    }

    //==============new code==============
    setLoading(true)

    scope.launch {

        // The phone is read through the lambda when the coroutine runs, not when the click
        // happens.
        val number = unparsePhone(phone()).toString()
        factory
            .requestConfirmCode(number)
            .catch {
                ExceptionCatcher.print(it)
                setLoading(false)
            }
            .collect { res ->
                if (res.status == 200) {
                    //===============send message===============
                    host.show(R.string.new_code_received)
                } else {
                    host.show(res.getErrorMessage())
                }
                setLoading(false)
            }
    }
}
