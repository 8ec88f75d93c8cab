/*
 * Shows a full-screen offline notice with a retry button, and on retry asks the server for promo
 * data to learn whether it can be reached again. The composable keeps a loading flag in remembered
 * state and passes a setter for it, with a remembered coroutine scope, to checkConnection.
 * checkConnection raises the flag and runs the request in that scope. Unless the response status
 * marks an unknown-host failure, it then either lets the activity route screens (when
 * calledFromSplash is true) or finishes the activity. It lowers the flag once the request has
 * returned.
 */
package com.alrato.full.screens.deviceerrors

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.base.BaseActivity
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.NO_CONNECTION_ERROR_COLOR

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.alrato.api.data.api.BaseRespond

@Composable
fun NoConnection(baseActivity: BaseActivity, calledFromSplash: Boolean) {
    // Drives the button's loading indicator: it is true from a tap until the launched check
    // reaches its end.
    var progressBarState by remember { mutableStateOf(false) }
    // The scope is tied to this composable, so leaving the composition cancels a pending check.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        BrandText(
            text = stringResource(id = R.string.no_connection_title),
            fontWeight = FontWeight.Bold,
            fontSize = 22,
        )
        Spacer(modifier = Modifier.height(16.dp))
        BrandText(
            text = buildAnnotatedString {
                append(stringResource(id = R.string.no_connection_body_1))
                withStyle(style = SpanStyle(color = NO_CONNECTION_ERROR_COLOR)) {
                    append(stringResource(id = R.string.no_connection_body_2))
                }
            },

            textAlign = TextAlign.Center
        )
        // Drawable resources are replaced by colored boxes in the preview
        if (LocalInspectionMode.current) {
            // Weight 1f lets the artwork column take all height left over by the fixed texts and
            // spacers. The 1:2 inner weights then split it, e.g. 300dp becomes 100dp for the top
            // box and 200dp for the bottom one.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(modifier = Modifier
                    .weight(1f)
                    .background(color = Color.Blue)
                    .fillMaxWidth(0.2f))
                Box(modifier = Modifier
                    .weight(2f)
                    .background(color = Color.Red)
                    .fillMaxWidth(0.8f))
            }
        } else {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The logo is held to 20% of the width and the main image below to 80%, matching
                // the preview boxes.
                Image(
                    painter = painterResource(id = R.drawable.no_connection_logoblue),
                    contentDescription = "no connection logo",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(0.2f)
                )
                Image(
                    painter = painterResource(id = R.drawable.no_connection_image),
                    contentDescription = "no connection logo",
                    modifier = Modifier.weight(2f)
                        .fillMaxWidth(0.8f)
                )
            }
        }
        BrandText(
            text = stringResource(id = R.string.no_connection),
            color = NO_CONNECTION_ERROR_COLOR,
        )
        Spacer(modifier = Modifier.height(56.dp))
        // Each tap starts a new check, and the button shows progressBarState as its loading state.
        BrandButton(
            modifier = Modifier.fillMaxWidth(0.8f),
            text = stringResource(id = R.string.check_connection),
            onClick = {
                checkConnection(coroutineScope, { progressBarState = it }, baseActivity, calledFromSplash)
            },
            loading = progressBarState
        )
        Spacer(modifier = Modifier.height(32.dp))
    }

}

private fun checkConnection(
    coroutineScope: CoroutineScope,
    onLoading: (Boolean) -> Unit,
    baseActivity: BaseActivity,
    calledFromSplash: Boolean
) {
    // Raised before launching so the indicator appears at once, not only after the coroutine
    // starts.
    onLoading.invoke(true)
    coroutineScope.launch {
        val respond = baseActivity.apiUtils.getPromo()
        // Any status other than 2000 leaves this screen
        if (respond.status != BaseRespond.STATUS_ERROR_UNKNOWN_HOST) {
            if (calledFromSplash) {
                // Passes the negation of isSuccess, so a server that answers but not successfully
                // still leaves this screen, with true passed on.
                baseActivity.processScreens(respond.isSuccess.not())
            } else {
                // Outside the splash flow no routing is done; closing the activity is how this
                // screen is left.
                baseActivity.finish()
            }
        }
        // Runs for every status that returns, including the unknown-host case where the screen
        // stays, so the indicator stops and the user can tap again.
        onLoading.invoke(false)
    }
}


@Preview
@Composable
fun NoConnectionPreview() {
    AndroidTheme {
        // Builds a BaseActivity directly with calledFromSplash false. Only the layout is
        // exercised, since nothing taps the button in a preview.
        NoConnection(BaseActivity(), false)
    }
}
