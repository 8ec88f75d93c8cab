/*
 * Shows the voice input dialog, with an editable field for the recognized text, a microphone with
 * animated rings, and cancel and done buttons. When the screen enters composition it starts
 * listening and the ring animation, and when it leaves composition it closes the controller. The
 * text, animation and error flags come from the controller's State objects, so the screen redraws
 * when the controller changes them. Done and retry both call startProcessText, and an error flag
 * set by the controller shows a retry alert. A local flag shows or hides the example dialog opened
 * from the info button.
 */
package com.alrato.full.screens.voice

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandOutlineField
import com.alrato.full.components.brand.BrandText
import com.alrato.full.controller.VoiceInputController
import com.alrato.full.controller.rememberVoiceInputController
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.main.processBackStack
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_LIGHT_GRAY
import com.alrato.full.utils.AppMetrics
import kotlinx.collections.immutable.toImmutableList
import ru.alrato.api.data.ai.PromptResponse

/**
 * One translucent fill is used by all three concentric circles, so the centre, where more circles
 * overlap, looks darker than the outer ring.
 */
val VOICE_COLOR = Color(0xFF3C3C43).copy(alpha = .08f)

@Composable
fun VoiceInputScreen() {
    val context = LocalContext.current
    // The controller is remembered across recompositions and gets an anonymous VoiceCallback that
    // overrides nothing, so it keeps the base class behaviour.
    val llmViewModel = rememberVoiceInputController(callback = object :
        VoiceInputController.VoiceCallback() {

    })

    val promptAddresses by Variables.getInstance().PROMPT_VOICE_INPUT_ADDRESSES
        .observeAsState(emptyList<PromptResponse>().toImmutableList())
    val yandexAddresses by Variables.getInstance().YANDEX_VOICE_INPUT_ADDRESSES
        .observeAsState(emptyList<AddressSearchDataExt>().toImmutableList())

    // These delegated reads subscribe this composable to the controller's text, animation and
    // error states, so any change to them redraws the affected parts.
    val text by llmViewModel.voiceInput.text
    val isPlayAnimation by llmViewModel.isPlayAnimation
    val isError by llmViewModel.isError

    // This flag survives recomposition through remember but starts as false again each time the
    // screen re-enters composition.
    var isShown by remember {
        mutableStateOf(false)
    }

    // The Unit key makes this run once per entry into composition, not on every recomposition.
    // Because it runs in a coroutine, playAnimationListen is only called after startListen
    // returns.
    LaunchedEffect(Unit) {
        llmViewModel.voiceInput.startListen()
        llmViewModel.playAnimationListen()
    }

    // This is the counterpart of the launch effect above. Whenever the dialog leaves composition,
    // by cancel, back or navigation, close is called, so listening does not outlive the screen.
    DisposableEffect(Unit) {
        onDispose {
            llmViewModel.close()
        }
    }

    // The title is empty and the padding is zero, so the rounded dialog is filled only by the item
    // blocks below. They render in the order declared: text field, hint row, microphone, buttons.
    BaseDialog(
        title = "",
        horizontalPadding = 0.dp,
        radius = 18.dp,
        topPadding = 0.dp,
        bottomPadding = 0.dp,
    ) {

        item {
            // The field is disabled while isPlayAnimation is true, so the user cannot type while
            // that flag is set. Edits are not stored locally. They go through setText, and the
            // field only shows the new value once the controller's text state updates.
            BrandOutlineField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                keyboardType = KeyboardType.Text,
                hint = "",
                maxLines = 5,
                value = text,
                enabled = !isPlayAnimation,
                onValueChange = {
                    llmViewModel.voiceInput.setText(it)
                }
            )
        }

        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BrandText(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    text = stringResource(id = R.string.voice_input_hint),
                    color = COLOR_B3,
                    textAlign = TextAlign.Center,
                    fontSize = 12
                )

                // The click only sets the local flag. The example dialog itself is drawn at the
                // end of the function, outside BaseDialog.
                IconButton(onClick = {
                    isShown = true
                }) {
                    Icon(
                        Icons.TwoTone.Info,
                        null,
                    )
                }
            }
        }

        // Debug listing of the recognized addresses, currently switched off
        if (false) {
            item {
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    BrandText(
                        modifier = Modifier.padding(top = 8.dp),
                        text = "Из Промпта:",
                        color = COLOR_BLACK,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16
                    )

                    promptAddresses.forEach { promptResponse ->
                        BrandText(
                            text = "address = ${promptResponse.place}\n" +
                                    "town = ${promptResponse.town}\n" +
                                    "corrected = ${promptResponse.corrected}\n" +
                                    "auto = ${promptResponse.auto}\n" +
                                    "payment = ${promptResponse.payment}\n" +
                                    "comment = ${promptResponse.comment}",
                            color = COLOR_BLACK,
                            fontSize = 14
                        )

                        HorizontalDivider()
                    }

                    BrandText(
                        modifier = Modifier.padding(top = 10.dp),
                        text = "Из Яндекса:",
                        color = COLOR_BLACK,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16
                    )

                    yandexAddresses.forEach { addressSearchDataExt: AddressSearchDataExt ->
                        if (addressSearchDataExt.address.isBlank() || addressSearchDataExt.cityName.isBlank()) {
                            Box(modifier = Modifier.size(width = 1.dp, height = 20.dp))
                        } else {
                            BrandText(
                                text = "address = ${addressSearchDataExt.address}\n" +
                                        "town = ${addressSearchDataExt.cityName}",
                                color = COLOR_BLACK,
                                fontSize = 16
                            )
                        }

                        HorizontalDivider()
                    }

                    BrandButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        text = stringResource(id = R.string.go_order),
                        enabled = text.isNotBlank(),
                        onClick = {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
                            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
                            AppMetrics.VoiceInput.voiceRouteBuilt()
                        })
                }
            }
        }

        // The ring animation sits in a full-width row with vertical padding, centred horizontally
        // under the hint row.
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                contentAlignment = Alignment.Center,
            ) {
                // This fixed 220dp box limits its children, because the size modifier is clamped
                // to incoming constraints. Any animated size above 220 is drawn at 220dp, so the
                // rings never push the dialog layout around.
                Box(
                    modifier = Modifier.size(220.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Animated float values become dp directly: a circle1AnimSize of 150f draws a
                    // 150dp circle, centred by contentAlignment. Reading .value during composition
                    // means every animation frame triggers recomposition of this block.
                    Box(
                        modifier = Modifier
                            .size(llmViewModel.circle1AnimSize.value.dp)
                            .alpha(llmViewModel.circle1Anim.value)
                            .background(VOICE_COLOR, CircleShape)
                    )
                    Box(
                        modifier = Modifier
                            .size(llmViewModel.circle2AnimSize.value.dp)
                            .alpha(llmViewModel.circle2Anim.value)
                            .background(VOICE_COLOR, CircleShape)
                    )
                    // The innermost circle has no alpha modifier, so only its size changes and it
                    // stays at the base translucency of the shared colour.
                    Box(
                        modifier = Modifier
                            .size(llmViewModel.circle3AnimSize.value.dp)
                            .background(VOICE_COLOR, CircleShape)
                    )

                    // The microphone icon is decorative, so its content description is null, and
                    // it is drawn last so it sits above all three circles.
                    Image(
                        painter = painterResource(id = R.drawable.outline_mic_24),
                        contentDescription = null,
                        modifier = Modifier.size(40.dp)
                    )
                }
            }
        }

        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel hands navigation to processBackStack with the captured context, then
                // records the close metric. If that call removes this screen from composition, the
                // dispose block closes the controller.
                BrandButton(
                    modifier = Modifier.padding(end = 16.dp),
                    text = stringResource(id = R.string.cancel),
                    textColor = Color(0xFF464646),
                    containerColor = COLOR_LIGHT_GRAY,
                    onClick = {
                        processBackStack(context)
                        AppMetrics.VoiceInput.voiceInputClosed()
                    })

                // Done is enabled only when the text is not blank and the animation flag is false.
                // For example, "   " keeps it disabled, and non-blank text stays disabled while
                // the animation plays.
                BrandButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(id = R.string.gotovo),
                    enabled = text.isNotBlank() && !isPlayAnimation,
                    onClick = {
                        llmViewModel.startProcessText()
                    })
            }
        }
    }

    // The alert's visibility follows the controller's isError state rather than a local flag. So
    // each way out of it calls dismissError; otherwise the alert would be drawn again on the next
    // recomposition.
    if (isError) {
        BrandAlertDialog(
            title = stringResource(id = R.string.voice_error_title),
            description = stringResource(id = R.string.voice_error_body),
            negativeButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.try_again),
                type = TypeBrandAlertDialogButton.GRAY,
            ) {
                // Retry reprocesses the current text first and then clears the error flag, all
                // inside the same click handler.
                llmViewModel.startProcessText()
                llmViewModel.dismissError()
            },
            positiveButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.cancel),
                type = TypeBrandAlertDialogButton.TRANSPARENT,
            ) {
                llmViewModel.dismissError()
            },
            onDismissRequest = {
                llmViewModel.dismissError()
            }
        )
    }

    // Only a negative button is passed, and its handler resets the local flag, which removes this
    // dialog on the next recomposition.
    if (isShown) {
        BrandAlertDialog(
            title = stringResource(id = R.string.ai_example_title),
            titleAlignment = TextAlign.Start,
            description = stringResource(id = R.string.ai_example_body),
            negativeButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.clear),
                type = TypeBrandAlertDialogButton.GRAY,
            ) {
                isShown = false
            }
        )
    }
}

@Preview
@Composable
private fun VoiceInputScreenPreview() {
    AndroidTheme {

    }
}
