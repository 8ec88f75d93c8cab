/*
 * Shows a sheet where the user types a promo code and activates it. A tap first checks the text
 * with RegexUtils.checkInputNN. If the check fails, a toast asks for input; if it passes,
 * apiUtils.activatePromoCode is collected in a coroutine. Each emission clears the loading flag
 * and fills the title, message and success state that drive a BrandAlertDialog. Closing that
 * dialog resets the current sheet state to None and opens the drawer, but only after a success.
 * The input field requests focus shortly after the sheet first appears.
 */
package com.alrato.full.screens.sheets

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandField
import com.alrato.full.components.brand.BrandText
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_GRAY_3
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.data.ModelResponse
import ru.alrato.api.utils.RegexUtils

@Composable
fun GiftSheet(drawerState: DrawerState) {
    // Held through a delegate so each keystroke recomposes the field, and the click lambda reads
    // the latest text.
    var promocode by remember { mutableStateOf("") }

    // These holders are shared by the click handler, which writes them, and the dialog block,
    // which reads them; remember keeps them across recompositions.
    val showDialog = remember { mutableStateOf(false) }
    val dialogTitle = remember { mutableStateOf("Ошибка") }
    val dialogMessage = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    // Only the Success branch writes this flag, and processDialogExit reads it to decide whether
    // closing the dialog also leaves the sheet.
    val isSuccess = remember { mutableStateOf(false) }

    val host = rememberToastHost()
    val apiUtils = rememberApiUtils()
    val coroutineScope = rememberCoroutineScope()

    // Rebuilt on each recomposition, so the lambda always sees the current promocode and state
    // holders.
    val onActivateClick = {
        if (RegexUtils.checkInputNN(promocode)) {
            coroutineScope.launch {
                // Set before the request so BrandButton shows loading; the lambda given to
                // handleCatchAndCollect also clears it.
                isLoading.value = true
                apiUtils.activatePromoCode(promocode).onEach {
                    isLoading.value = false
                    when (it) {
                        is ModelResponse.Success -> {
                            // statusBoolean decides both the title and whether the sheet closes;
                            // for example, a Success with statusBoolean false shows the default
                            // title and keeps the sheet open.
                            isSuccess.value = it.statusBoolean
                            dialogTitle.value = if (it.statusBoolean) "Промокод активирован!" else "Ошибка"
                            // A null desc becomes an empty message rather than leaving the
                            // previous text.
                            dialogMessage.value = it.desc ?: ""
                            showDialog.value = true
                        }

                        is ModelResponse.Error -> {
                            // The error title replaces the default one.
                            dialogTitle.value = "Ошибка ${it.code}"
                            dialogMessage.value = it.message ?: ""
                            showDialog.value = true
                        }
                    }
                }.handleCatchAndCollect { isLoading.value = false }
            }
        } else host.show(R.string.gift_input_promocode)
    }

    // The dialog is composed only while showDialog is true; both the OK button and an outside
    // dismiss hide it first, then run the same exit check.
    if (showDialog.value) {
        // Only a successful activation closes the sheet and opens the drawer
        fun processDialogExit() {
            if (!isSuccess.value) return
            // drawerState.open() suspends, so the exit work runs in the composable's scope, and
            // the sheet state is posted before the drawer starts opening.
            coroutineScope.launch {
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
                drawerState.open()
            }
        }

        BrandAlertDialog(
            title = dialogTitle.value,
            message = dialogMessage.value,
            positiveButton = BrandAlertDialogButton(
                text = stringResource(R.string.ok_mes),
                type = TypeBrandAlertDialogButton.GRAY,
                onClick = {
                    showDialog.value = false
                    processDialogExit()
                }
            ),
            onDismissRequest = {
                showDialog.value = false
                processDialogExit()
            }
        )
    }

    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, this runs once each time the sheet enters composition. The short delay gives
    // BrandField, which carries the focusRequester modifier, time to be placed before focus is
    // requested.
    LaunchedEffect(Unit) {
        delay(150)
        focusRequester.requestFocus()
    }

    // The content goes through an item block, so BaseDialog takes list-scope content; the height
    // is capped at 95% of the available space.
    BaseDialog(title = stringResource(R.string.gift_title), modifier = Modifier.fillMaxHeight(0.95f)) {
        item {
            Box {
                Column(modifier = Modifier.padding(top = 8.dp).fillMaxWidth()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    BrandText(stringResource(R.string.gift_promocode_text), fontSize = 15, color = COLOR_GRAY_3)
                    Spacer(modifier = Modifier.height(16.dp))
                    BrandText(stringResource(R.string.gift_promocode), fontSize = 14, color = Color.Gray)
                    Spacer(modifier = Modifier.height(4.dp))
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 64.dp)
                                .border(1.dp, BRAND_COLOR, RoundedCornerShape(15f)),
                            contentAlignment = Alignment.Center
                        ) {
                            // The focus requester is attached here, and every edit goes straight
                            // back into promocode with no filtering; the text is validated only on
                            // tap.
                            BrandField(
                                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                                value = promocode,
                                onValueChange = { promocode = it },
                                placeholderText = stringResource(R.string.gift_input_promocode),
                                singleLine = true,
                                containerColor = Color.Transparent
                            )
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                        // The loading flag comes from isLoading, so the button reflects the
                        // request in progress.
                        BrandButton(
                            loading = isLoading.value,
                            onClick = { onActivateClick() },
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(R.string.activate)
                        )
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
            }
        }
    }
}

/**
 * Wraps AndroidTheme around empty content, so nothing beyond the theme is rendered.
 */
@Composable
fun GiftSheetPreview() = AndroidTheme {
}
