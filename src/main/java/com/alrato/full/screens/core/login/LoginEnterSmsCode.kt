/*
 * Renders the login step where the user types a four-digit SMS code and sends it for confirmation.
 * A hidden text field holds the typed digits and copies them into four cell states, which the code
 * box draws and which enable the continue button once all four are filled. Continue checks the
 * network, the code length and the location permission. Without that permission it first shows a
 * permission dialog, whose callback then submits anyway. processOnClickCont sends the code through
 * apiUtils and hands isError and isLoading to a LoginResponseCollector, while the caller supplies
 * the resend countdown through time and a full-screen overlay shows while isLoading is true.
 */
package com.alrato.full.screens.core.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextField
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.activities.ActivityNoConnection
import com.alrato.full.base.BaseActivity
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.LoginScreenState
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberDeviceUtils
import com.alrato.full.extensions.rememberPermissionUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.prefs.AppVars
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.FIELD_ERROR_COLOR
import ru.alrato.api.unparsePhone
import com.alrato.full.utils.AppMetrics
import com.alrato.full.utils.getNonScaledSp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.PermissionUtils
import kotlin.time.Duration.Companion.milliseconds

/**
 * Length of the resend countdown in seconds; the screen compares the caller's elapsed time with it
 * and shows MAX_TIMER_SEC - time as the seconds left.
 */
const val MAX_TIMER_SEC = 30

/**
 * The timer lives with the caller: time counts elapsed seconds and is only read here, and
 * onStartTimer is called once when the screen enters composition. codeIsLoading gates only the
 * resend link, while the local isLoading covers the confirmation request.
 */
@Composable
fun LoginEnterSmsCode(
    baseActivity: BaseActivity,
    phoneNumber: String,
    phoneConfirmationText: String = "",
    retryText: String = "",
    time: Int,
    codeIsLoading: Boolean,
    onChangeIsLoading: () -> Unit,
    onStartTimer: () -> Unit,
    onClickBack: () -> Unit,
    onClickSendNewCode: () -> Unit
) {
    val deviceUtils = rememberDeviceUtils()
    val localContext = LocalContext.current
    // One requester is shared by the hidden TextField and the code box, so both put focus on the
    // same input.
    val requester = remember { FocusRequester() }
    val localKeyboard = LocalSoftwareKeyboardController.current
    val toastHost = rememberToastHost()
    val scope = rememberCoroutineScope()
    val apiUtils = rememberApiUtils()
    val permissionUtils = rememberPermissionUtils()

    // codeText is the only state the user edits; code1 to code4 are rewritten from it on every
    // change, each holding one character or an empty string.
    var codeText = remember { mutableStateOf("") }
    var code1 = remember { mutableStateOf("") }
    var code2 = remember { mutableStateOf("") }
    var code3 = remember { mutableStateOf("") }
    var code4 = remember { mutableStateOf("") }
    // Set to true only inside processOnClickCont, where it also blocks a second submit; it is then
    // passed to LoginResponseCollector together with isError.
    var isLoading = remember { mutableStateOf(false) }
    var isError = remember { mutableStateOf(false) }

    // Recomputes only when a cell state changes. For example, "123" leaves the fourth cell blank
    // and gives false, while "1234" gives true and enables the continue button.
    val isCodeFilled = remember {
        derivedStateOf {
            code1.value.isNotBlank() && code2.value.isNotBlank() &&
                code3.value.isNotBlank() && code4.value.isNotBlank()
        }
    }

    // The code check runs after this dialog whatever the user chose. Only the metrics depend on
    // which permissions the result map marks as granted.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            // The result map contains only the requested permissions, and a missing key is not
            // equal to true, so it counts as not granted.
            AppMetrics.Permissions.onLocationSuccess()
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older devices the
        // notification metric is never recorded here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (permissions[Manifest.permission.POST_NOTIFICATIONS] == true) {
                AppMetrics.Permissions.onNotificationSuccess()
            }
        }

        // Submitting from the callback means a denied or dismissed dialog still goes on to the
        // code check.
        processOnClickCont(
            baseActivity = baseActivity,
            scope = scope,
            isLoading = isLoading,
            phoneNumber = phoneNumber,
            apiUtils = apiUtils,
            code1 = code1,
            code2 = code2,
            code3 = code3,
            code4 = code4,
            localContext = localContext,
            isError = isError
        )
    }

    // Keyed on Unit, so this runs once each time the screen enters composition and not on
    // recomposition. The keyboard is shown 100 ms after focus is requested rather than in the same
    // step.
    LaunchedEffect(Unit) {
        AppMetrics.AuthSms.onOpen()
        requester.requestFocus()
        delay(100.milliseconds)
        localKeyboard?.show()
        // Runs after the delay, so the caller's countdown starts about 100 ms after the screen
        // opens.
        onStartTimer()
    }

    // System back only posts EnterPhone to the shared login index. Unlike the toolbar arrow, it
    // neither clears codeText nor calls onClickBack.
    BackHandler(enabled = true) {
        AppVars.getInstance().CURRENT_LOGIN_INDEX.postValue(LoginScreenState.EnterPhone)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Off-screen input that receives the typed code and fills the four code cells
        TextField(
            value = codeText.value,
            onValueChange = {
                isError.value = false
                if (it.toIntOrNull() != null) {
                    // Once the input reaches four or more digits, it is stored only if fewer than
                    // four were held before. For example, "123" to "1234" is kept, but "1234" to
                    // "12345" is dropped. A pasted "123456" over an empty field keeps "1234", as
                    // the cells show. The metric and keyboard hide fire on every such
                    // attempt, accepted or not.
                    if (it.length > 3) {
                        if (codeText.value.length < 4) {
                            codeText.value = it.take(4)
                        }
                        AppMetrics.AuthSms.onSmsEntered()
                        localKeyboard?.hide()
                    } else {
                        // Three or fewer digits replace the text outright, so deleting a digit, as
                        // in "1234" to "123", is always accepted.
                        codeText.value = it
                    }
                } else if (it.isBlank()) {
                    // Non-numeric text that is not blank, such as "12a", leaves codeText as it
                    // was, and a cleared field empties it. Either way, the four cells below are
                    // rebuilt from codeText.
                    codeText.value = ""
                }
                code1.value = codeText.value.getOrNull(0)?.toString() ?: ""
                code2.value = codeText.value.getOrNull(1)?.toString() ?: ""
                code3.value = codeText.value.getOrNull(2)?.toString() ?: ""
                code4.value = codeText.value.getOrNull(3)?.toString() ?: ""
            },
            modifier = Modifier
                .offset(y = (-150).dp)
                .focusRequester(requester)
                .testTag("edit_code"),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            )
        )

        // After the 48 dp spacer, the three columns share the height by weights 1, 1 and 0.5. The
        // button column therefore gets 0.5 / 2.5, which is a fifth of that space.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally

            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Clears codeText before handing navigation to the caller through onClickBack.
                    IconButton(
                        onClick = {
                            codeText.value = ""
                            onClickBack()
                        }
                    ) { Icon(Icons.AutoMirrored.Default.ArrowBack, contentDescription = null) }

                    BrandText(
                        text = stringResource(R.string.sms_code_right),
                        modifier = Modifier.weight(1f),
                        color = COLOR_BLACK,
                        fontSize = 18,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )

                    // This empty box has the icon button's minimum touch size, so the weighted
                    // title between them stays centred in the row.
                    Box(modifier = Modifier.minimumInteractiveComponentSize())
                }

                BrandText(
                    text = phoneConfirmationText,
                    modifier = Modifier
                        .fillMaxWidth(0.9f)
                        .padding(top = 32.dp)
                        .semantics { contentDescription = "Current text send" },
                    color = COLOR_GRAY,
                    fontSize = 14,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    lineHeight = getNonScaledSp(20)
                )

                BrandText(
                    text = retryText,
                    modifier = Modifier
                        .fillMaxWidth(0.9f)
                        .padding(top = 32.dp)
                        .semantics { contentDescription = "Current text send retry" },
                    color = COLOR_GRAY,
                    fontSize = 14,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                    lineHeight = getNonScaledSp(20)
                )
            }

            Spacer(modifier = Modifier.height(48.dp))

            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                LoginEnterSmsCodeDrawCodeBox(
                    code1 = code1.value,
                    code2 = code2.value,
                    code3 = code3.value,
                    code4 = code4.value,
                    focusRequester = requester,
                    hasError = isError.value
                )

                // The error text takes the place of both the countdown and the resend link, and
                // any edit in the hidden field sets isError back to false.
                if (isError.value) {
                    BrandText(
                        text = stringResource(id = R.string.invalid_code),
                        modifier = Modifier.padding(top = 32.dp).testTag("code_error"),
                        color = FIELD_ERROR_COLOR,
                        fontSize = 12,
                        textAlign = TextAlign.Center
                    )
                } else {
                    // For example, time = 7 shows 23 seconds left. From time = 30 onward, the
                    // resend link replaces the countdown.
                    if (time < MAX_TIMER_SEC) {
                        BrandText(
                            text = stringResource(
                                R.string.send_new_sms_code_from,
                                MAX_TIMER_SEC - time
                            ),
                            modifier = Modifier.padding(top = 32.dp),
                            color = COLOR_GRAY,
                            fontSize = 12,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        BrandText(
                            text = stringResource(R.string.send_new_sms_code),
                            modifier = Modifier.padding(top = 32.dp)
                                .testTag("send_new_code")
                                .clickable {
                                    // Taps are ignored while the caller reports that a resend is
                                    // in progress.
                                    if (codeIsLoading) return@clickable

                                    onChangeIsLoading()

                                    // Without a network, this opens ActivityNoConnection and
                                    // returns before the resend metric and onClickSendNewCode.
                                    if (!deviceUtils.isNetworkConnected()) {
                                        localContext.startActivity(Intent(localContext, ActivityNoConnection::class.java))
                                        return@clickable
                                    }

                                    AppMetrics.AuthSms.onResend()

                                    onClickSendNewCode()
                                },
                            color = COLOR_GRAY,
                            fontSize = 12,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }

            Column(
                modifier = Modifier
                    .weight(0.5f)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The button is enabled only when all cells are filled, but the handler still runs
                // its own checks in this order: network, length, then permission.
                BrandButton(
                    onClick = {
                        if (!deviceUtils.isNetworkConnected()) {
                            localContext.startActivity(Intent(localContext, ActivityNoConnection::class.java))
                            return@BrandButton
                        }

                        if ((code1.value + code2.value + code3.value + code4.value).length != 4) {
                            toastHost.show(R.string.cannot_enter_sms)
                            return@BrandButton
                        }

                        if (permissionUtils.hasLocationPermission()) {
                            processOnClickCont(
                                baseActivity = baseActivity,
                                scope = scope,
                                isLoading = isLoading,
                                phoneNumber = phoneNumber,
                                apiUtils = apiUtils,
                                code1 = code1,
                                code2 = code2,
                                code3 = code3,
                                code4 = code4,
                                localContext = localContext,
                                isError = isError
                            )
                        } else {
                            // The launcher callback above inspects only fine location and, on API
                            // 33 and above, notifications in the result map.
                            launcher.launch(PermissionUtils.getBasePermissions())
                        }
                    },
                    text = stringResource(R.string.continue_mes),
                    modifier = Modifier
                        .fillMaxWidth(0.95f)
                        .testTag("button_cont"),
                    enabled = isCodeFilled.value
                )
            }
        }
    }

    // Declared after the Box in the same composable, so it is drawn over the whole form with a 70%
    // black background.
    if (isLoading.value) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clickWithoutAnimation { }
                .background(Color.Black.copy(alpha = 0.7f)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The spinner is sized to a tenth of the screen width.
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
 * Shared submit path for the continue button and the permission callback. isLoading acts as a
 * guard here: a call made while a request is running returns after loadUserPointToMap and before
 * any other step.
 */
private fun processOnClickCont(
    baseActivity: BaseActivity,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    phoneNumber: String,
    apiUtils: ApiUtilsFactory,
    code1: MutableState<String>,
    code2: MutableState<String>,
    code3: MutableState<String>,
    code4: MutableState<String>,
    localContext: Context,
    isError: MutableState<Boolean>
) {
    baseActivity.loadUserPointToMap()

    if (isLoading.value) return

    // Set before launching, so a second tap that arrives before the coroutine starts is already
    // stopped by the guard above.
    isLoading.value = true

    // Both location checks run synchronously on the calling thread before the request coroutine is
    // launched.
    baseActivity.checkLocation()

    baseActivity.checkLocationInvariant()

    // scope comes from rememberCoroutineScope, so the request and its collection are cancelled
    // when the screen leaves composition.
    scope.launch {
        AppMetrics.AuthSms.onClickNext()
        // The code is read from the cell states when the coroutine runs. For example, cells "1",
        // "2", "3" and "4" give "1234".
        val code = code1.value + code2.value + code3.value + code4.value
        // The same rawPhone string is sent with the request and given to the collector, so both
        // work with one phone value.
        val rawPhone = unparsePhone(phoneNumber).toString()
        // Results are handled by LoginResponseCollector, which receives isError and isLoading to
        // update the screen.
        apiUtils.checkConfirmCode(rawPhone, code).collect(
            LoginResponseCollector(
                context = localContext,
                baseActivity = baseActivity,
                phone = rawPhone,
                isError = isError,
                isLoading = isLoading
            )
        )
    }
}

/**
 * Uses DummyActivity and time = 7, so the preview shows the countdown with 23 seconds left and a
 * disabled continue button, because no code has been typed.
 */
@Preview(showBackground = true)
@Composable
fun LoginEnterSmsCodePreview() {
    AndroidTheme {
        LoginEnterSmsCode(
            onClickBack = { },
            phoneNumber = "+7 777 777 77 77",
            retryText = "Через три минуты повторная отправка будет доступна",
            phoneConfirmationText = "Мы отправили код в WhatsApp, напишите сюда этот код в 15-ти минутное время. Мы отправили код в WhatsApp, напишите сюда этот код в 15-ти минутное время. Мы отправили код в WhatsApp, напишите сюда этот код в 15-ти минутное время.",
            onChangeIsLoading = { },
            onClickSendNewCode = { },
            baseActivity = BaseActivity.DummyActivity(),
            time = 7,
            codeIsLoading = false,
            onStartTimer = { }
        )
    }
}
