/*
 * Renders a phone-number input whose grey mask hint continues past whatever has been typed. The
 * caller owns the value, and every edit must come back through onFieldChange, as the preview does.
 * Each raw edit goes to processPhone along with the previous value, the keyboard controller and
 * both callbacks. A press on an empty field seeds the "+7 (" prefix.
 */
package com.alrato.full.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview

import com.alrato.full.getText
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_GRAY_5
import com.alrato.full.utils.getAdoptFontSize
import com.alrato.full.utils.processPhone

/**
 * Font size used for the mask hint; the typed text uses getAdoptFontSize(32) on its own, so change
 * both together to keep the hint aligned.
 */
const val defaultFontSize = 32

@Composable
fun PhoneField(
    modifier: Modifier = Modifier,
    placeholderTextAlign: TextAlign = TextAlign.Justify,
    onEnd: () -> Unit = {},
    value: TextFieldValue,
    onFieldChange: (TextFieldValue) -> Unit
) {
    // Can be null when no keyboard controller is present, and is passed to processPhone unchanged.
    val keyboard = LocalSoftwareKeyboardController.current

    val interactionSource = remember { MutableInteractionSource() }
    // Becomes true while the field is held down, which drives the prefill below.
    val isPressed = interactionSource.collectIsPressedAsState()
    // Relaunches on every change of the press state, so both press and release run it, and only
    // the press does anything.
    LaunchedEffect(isPressed.value) {
        if (!isPressed.value) {
            return@LaunchedEffect
        }

        // Seeds the prefix only on an empty field, so pressing never overwrites an existing
        // number; the cursor is placed at offset 4, right after the prefix.
        if (value.text.isEmpty()) {
            onFieldChange(
                TextFieldValue(
                    "+7 (",
                    TextRange("+7 (".length)
                )
            )
        }
    }

    // Edits are not stored directly: processPhone gets the old and new values and decides what
    // reaches onFieldChange and whether onEnd fires.
    BasicTextField(
        value = value,
        onValueChange = { newValue ->
            processPhone(
                keyboard,
                value,
                newValue,
                onFieldChange,
                onEnd
            )
        },
        modifier = modifier,
        textStyle = TextStyle(
            color = Color.Black,
            fontSize = getAdoptFontSize(32),
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Done
        ),
        interactionSource = interactionSource,
        cursorBrush = SolidColor(Color.Black),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // Typed part is hidden, the rest of the phone mask is shown as a gray hint
                val text = buildAnnotatedString {
                    // This invisible copy takes up the typed text's width, so the hint begins
                    // right where the real text ends.
                    withStyle(SpanStyle(color = Color.Transparent)) {
                        append(value.text)
                    }

                    withStyle(SpanStyle(color = COLOR_GRAY_5)) {
                        append(
                            "+7 (900) 000 00 00".getText(
                                value.text.length
                            )
                        )
                    }
                }

                BrandText(
                    text = text,
                    color = COLOR_GRAY_5,
                    fontSize = defaultFontSize,
                    textAlign = placeholderTextAlign
                )

                // Drawn after the hint so the real text and cursor sit on top of it.
                innerTextField()
            }
        }
    )
}

@Preview
@Composable
private fun PhoneFieldPreview() {
    // Local state standing in for the caller's hoisted value.
    var textValue by remember {
        mutableStateOf(TextFieldValue(""))
    }

    AndroidTheme {
        // Writing each result back to textValue is what lets the preview field show edits.
        PhoneField(
            value = textValue,
            onFieldChange = {
                textValue = it
            }
        )
    }
}
