/*
 * Shows a phone-entry login screen with a masked phone field, a terms link and a continue button
 * that asks the backend for a confirmation code. Typed text lives in phoneFieldValue, and the
 * button is enabled only while that text is 18 characters long. A button click checks the network,
 * then processPhone validates the mask, strips it and calls apiUtils.requestConfirmCode in a
 * coroutine. The caller receives loading on/off through loadingCallback and each response, with
 * the masked number, through onResultCallback.
 */
package com.alrato.full.screens.core.login

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.activities.ActivityNoConnection
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.PhoneField
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberDeviceUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.openWebView
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.unparsePhone
import com.alrato.full.utils.AppMetrics
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.CallResult
import ru.alrato.api.utils.RegexUtils
import ru.alrato.api.utils.modules.DeviceUtils

@Composable
fun LoginEnterPhone(
    loadingCallback: (Boolean) -> Unit,
    onResultCallback: (value: BaseRespond<CallResult>, phone: String) -> Unit
) {
    val deviceUtil: DeviceUtils = rememberDeviceUtils()
    val toastHost: ToastHost = rememberToastHost()
    // Coroutines launched here start on Dispatchers.IO instead of the main dispatcher, and they
    // are cancelled when this composable leaves the composition.
    val coroutineScope = rememberCoroutineScope(Dispatchers::IO)
    val context = LocalContext.current
    val apiUtils = rememberApiUtils()

    // Plain remember keeps the text across recompositions but not across activity recreation.
    var phoneFieldValue by remember { mutableStateOf(TextFieldValue("")) }
    // Enabled once the whole mask "+7 (999) 999 99 99" is filled in
    val isButtonEnabled by remember { derivedStateOf { phoneFieldValue.text.length == 18 } }
    // The same minimum height is applied to the invisible mask text and to PhoneField, so both
    // layers share one row height.
    val maskHeight = 64.dp

    // Always called after the network check in the button handler; the regex check runs again here
    // even though the button only enables at 18 characters.
    fun processPhone() {
        if (!RegexUtils.checkPhoneMask(phoneFieldValue.text)) {
            toastHost.show(R.string.enter_phone_number)
            return
        }

        // The API gets the unmasked number, while onResultCallback gets the masked text shown in
        // the field.
        val unmaskedPhone = phoneFieldValue.text.unparsePhone().toString()
        // Loading is switched on before the launch; both the emission path and the error block
        // switch it back off.
        loadingCallback(true)

        coroutineScope.launch {
            AppMetrics.AuthPhone.onClickSendSms()

            apiUtils.requestConfirmCode(unmaskedPhone).onEach {
                // phoneFieldValue is read when the response arrives, so edits made during the
                // request show up in the phone passed to the caller.
                onResultCallback(it, phoneFieldValue.text)
                loadingCallback(false)
            }.handleCatchAndCollect {
                // The block given to handleCatchAndCollect clears the loading flag and shows a
                // generic error toast instead of forwarding anything to onResultCallback.
                loadingCallback(false)
                toastHost.show(R.string.same_error)
            }
        }
    }

    // The vertical weights are 0.5, 1, 0.5, 1 and 1, totalling 4, so each content column gets a
    // quarter of the free height and each spacer box an eighth.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(Modifier.weight(0.5f))

        Column(
            modifier = Modifier.fillMaxSize().weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BrandText(
                text = stringResource(R.string.enter_phone_number),
                modifier = Modifier.padding(vertical = 16.dp),
                color = COLOR_BLACK,
                fontSize = 22,
                fontWeight = FontWeight.Bold
            )

            BrandText(
                text = stringResource(R.string.login_screen_subtitle),
                modifier = Modifier.fillMaxWidth(0.8f),
                color = COLOR_GRAY,
                fontSize = 14,
                textAlign = TextAlign.Center
            )
        }

        Box(Modifier.weight(0.5f))

        Column(
            modifier = Modifier.fillMaxSize().weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The box wraps its content, so the transparent full-length mask sets its width and
            // PhoneField is overlaid from the start edge.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.CenterStart
            ) {
                // Invisible full-length mask that sizes the box for the phone field
                BrandText(
                    text = "+7 (999) 999 99 99",
                    modifier = Modifier
                        .padding(16.dp)
                        .heightIn(min = maskHeight),
                    color = Color.Transparent,
                    fontSize = 25.6f.roundToInt()
                )
                // onEnd only records a metric; it does not submit the number.
                PhoneField(
                    value = phoneFieldValue,
                    onFieldChange = { phoneFieldValue = it },
                    modifier = Modifier.heightIn(min = maskHeight),
                    onEnd = {
                        AppMetrics.AuthPhone.onPhoneEntered()
                    }
                )
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A grey lead-in, a space and a brand-coloured part are joined into one string, and
            // the whole text is clickable, not only the coloured part.
            val annotatedString = buildAnnotatedString {
                withStyle(SpanStyle(color = COLOR_GRAY)) {
                    append(stringResource(R.string.click_police_login))
                }
                append(" ")
                withStyle(SpanStyle(color = BRAND_COLOR)) {
                    append(stringResource(R.string.click_police_login_part))
                }
            }

            BrandText(
                text = annotatedString,
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .clickWithoutAnimation {
                        // Offline, the no-connection activity opens instead, and the privacy
                        // metric is not recorded.
                        if (!deviceUtil.isNetworkConnected()) {
                            context.startActivity(Intent(context, ActivityNoConnection::class.java))
                            return@clickWithoutAnimation
                        }
                        AppMetrics.AuthPhone.onClickPrivacy()
                        context.openWebView(R.string.link_term_of_usage, true)
                    }
                    .padding(vertical = 8.dp),
                fontSize = 12,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(8.dp))

            // isEnabled follows the derived 18-character check, so the button stays disabled until
            // the mask is fully typed.
            BrandButton(
                onClick = {
                    if (!deviceUtil.isNetworkConnected()) {
                        // Offline, processPhone is skipped entirely, so no loading state or metric
                        // is produced.
                        context.startActivity(Intent(context, ActivityNoConnection::class.java))
                        return@BrandButton
                    }
                    processPhone()
                },
                text = stringResource(R.string.continue_mes),
                modifier = Modifier.fillMaxWidth(0.9f),
                isEnabled = isButtonEnabled
            )

            Spacer(Modifier.height(16.dp))
        }
    }
}

@Preview
@Composable
private fun LoginEnterPhonePreview() {
    AndroidTheme {
        // The preview passes no-op callbacks, so pressing continue there shows no result screen.
        LoginEnterPhone({}, { _, _ -> })
    }
}
