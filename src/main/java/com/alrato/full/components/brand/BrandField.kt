/*
 * Wraps a Material3 TextField in brand styling: a transparent container, caller-chosen indicator
 * colors, body text at an adapted size of 14 and a gray BrandText placeholder. The text is
 * hoisted, so the caller owns the string and must write back whatever arrives through
 * onValueChange, or typing has no visible effect. getTrailIcon turns the clear-icon flag and the
 * optional end slot into a single trailing-icon lambda, or null. The previews show each trailing
 * setup, each keeping its text in remembered state.
 */
package com.alrato.full.components.brand

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.prefs.Constants
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_LIGHT_GRAY
import com.alrato.full.utils.getAdoptFontSize

/**
 * focusedIndicatorColor defaults to containerColor, so with no overrides the focused underline
 * takes BRAND_COLOR. The default interactionSource is remembered, so the same instance persists
 * across recompositions unless the caller supplies one.
 */
@Composable
fun BrandField(
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Done,
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholderText: String = "",
    endPlace: (@Composable () -> Unit)? = null,
    useClearIcon: Boolean = false,
    readOnly: Boolean = false,
    placeholderTextSize: Int = 16,
    placeholderModifier: Modifier = Modifier,
    unfocusedIndicatorColor: Color = COLOR_LIGHT_GRAY,
    containerColor: Color = BRAND_COLOR,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    textColor: Color = COLOR_BLACK,
    focusedIndicatorColor: Color = containerColor,
    singleLine: Boolean = false,
    value: String,
    onValueChange: (String) -> Unit,
) {

    // Colors and keyboard options are built once per composition and handed into the nested
    // lambdas through also, which keeps them scoped to the TextField call.
    BrandTextFieldColors(
        containerColor = Color.Transparent,
        focusedIndicatorColor = focusedIndicatorColor,
        unfocusedIndicatorColor = unfocusedIndicatorColor,
    ).also { theTextColors ->

        KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction
        ).also { theOptions ->

            val trailIcon = getTrailIcon(useClearIcon, endPlace, value, onValueChange)
            // The trailing icon is rebuilt from the current value on every recomposition, so the
            // clear button appears and disappears as the text changes.
            TextField(
                value = value,
                onValueChange = onValueChange,
                modifier = modifier,
                colors = theTextColors,
                readOnly = readOnly,
                singleLine = singleLine,
                textStyle = TextStyle(
                    color = textColor,
                    fontSize = getAdoptFontSize(14)
                ),
                placeholder = {
                    BrandText(
                        text = placeholderText,
                        modifier = placeholderModifier,
                        textColor = COLOR_GRAY,
                        textSize = placeholderTextSize
                    )
                },
                trailingIcon = trailIcon,
                keyboardOptions = theOptions,
                interactionSource = interactionSource,
            )
        }
    }
}

// No trailing icon at all when neither the clear icon nor an end slot is requested.
private fun getTrailIcon(
    useClearIcon: Boolean,
    endPlace: (@Composable () -> Unit)?,
    value: String,
    onValueChange: (String) -> Unit
): (@Composable () -> Unit)? {
    if (!useClearIcon && endPlace == null) {
        return null
    }
    return {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Uses isNotBlank, so a value of only spaces, such as "   ", hides the clear button
            // just as an empty value does.
            if (useClearIcon && value.isNotBlank()) {
                Box(modifier = Modifier
                    .padding(end = 8.dp)
                    .clickable {
                        // Clearing goes through the same callback as typing, so the caller's state
                        // holder sets the field to empty; nothing here changes the text directly.
                        onValueChange("")
                    }) {
                    Image(
                        painter = painterResource(id = R.drawable.clear),
                        contentDescription = "clear test",
                        modifier = Modifier
                            .size(Constants.ICON_CLEAR_FIELD_SIZE)
                    )
                }
            }
            // The end slot is placed after the clear button in the same vertically centered Row,
            // so with both present the order is the clear icon, an 8dp gap, then the caller's
            // content.
            if (endPlace != null) {
                endPlace()
            }
        }
    }
}

@Composable
@Preview
private fun BrandFieldPreview() {
    // Remembered state stands in for the caller-owned value, so the preview can be typed into in
    // interactive mode.
    val textState = remember { mutableStateOf("") }
    AndroidTheme {
        BrandField(
            value = textState.value,
            onValueChange = { textState.value = it }
        )
    }
}

@Composable
@Preview
private fun BrandFieldPreviewWithEnd() {
    val textState = remember { mutableStateOf("") }
    AndroidTheme {
        // Only the end slot is given, so the trailing area holds the search image and never shows
        // a clear button.
        BrandField(endPlace = {
            Image(
                painter = painterResource(id = R.drawable.search2),
                contentDescription = "emailTest"
            )
        },
            value = textState.value,
            onValueChange = { textState.value = it }
        )
    }
}

@Composable
@Preview
private fun BrandFieldPreviewWithClearEnd() {
    val textState = remember { mutableStateOf("") }
    AndroidTheme {
        // Both options are set, but the text starts empty, so only the search image shows until
        // something non-blank is typed.
        BrandField(
            useClearIcon = true,
            endPlace = {
                Image(
                    painter = painterResource(id = R.drawable.search2),
                    contentDescription = "emailTest"
                )
            },
            value = textState.value,
            onValueChange = { textState.value = it })
    }
}
