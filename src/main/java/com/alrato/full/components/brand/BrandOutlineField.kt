/*
 * Brand-styled outlined text fields that wrap Material3 OutlinedTextField in two overloads, one
 * taking a String placeholder and one taking an AnnotatedString. Each overload picks its border
 * and placeholder colors from isValidInput and builds the keyboard options. It then draws the
 * field with a trailing row that can hold a clear button, the caller's endPlace content, or a
 * check mark. The caller always owns the text: edits and clears only go out through onValueChange,
 * and the previews keep the text in remembered state so it can be written back.
 */
package com.alrato.full.components.brand

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.prefs.Constants
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY_4
import com.alrato.full.theme.FIELD_ERROR_COLOR

/**
 * Stateless text field: it shows only `value` and reports edits through `onValueChange`, so the
 * caller must write the new text back into `value` for typing or clearing to show. `maxLines`
 * defaults from `singleLine` (1 when single-line, otherwise unbounded), so `singleLine` must stay
 * declared before `maxLines`. `label`, `placeholder` and `hint` are other names for
 * `placeholderText`.
 */
@Composable
fun BrandOutlineField(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    label: String = "",
    placeholder: String = label,
    hint: String = placeholder,
    placeholderText: String = hint,
    placeholderFontSize: Int =  16,
    endPlace: (@Composable () -> Unit)? = null,
    imeAction: ImeAction = ImeAction.Done,
    useClearIcon: Boolean = false,
    containerColor: Color = BRAND_COLOR,
    textColor: Color = BRAND_COLOR,
    shape: Shape = RoundedCornerShape(16.dp),
    singleLine: Boolean = false,
    hasError: Boolean = false,
    maxLines: Int = if(singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    isValidInput: Boolean = false,
    value : String,
    onValueChange: ((String) -> Unit)
){
    // When the input is not valid, the unfocused border is transparent, so an unfocused field
    // shows no outline at all; only valid input gives it a gray outline.
    val stateIconBorderColor = if (isValidInput) {
        COLOR_GRAY_4
    } else {
        Color.Transparent
    }
    // This color goes only into focusedPlaceholderColor; the placeholder lambda below also passes
    // its own color, which depends on hasError and not on isValidInput.
    val stateIconMainColor = if (isValidInput) {
        COLOR_GRAY_4
    } else {
        COLOR_B3
    }
    val borderFocusedColor = COLOR_BLACK
    val cursorErrorColor = FIELD_ERROR_COLOR
    // The focused border is black whatever the validity. The cursor and the focused label reuse
    // containerColor, so changing the container color also recolors them.
    val colorsTextField = BrandTextFieldColors(
        focusedTextColor = textColor,
        errorCursorColor = cursorErrorColor,
        unfocusedIndicatorColor = stateIconBorderColor,
        focusedIndicatorColor = borderFocusedColor,
        containerColor = containerColor,
        focusedPlaceholderColor = stateIconMainColor,
        cursorColor = containerColor,
        focusedLabelColor = containerColor
    )

    val keyboardOptions = KeyboardOptions(
        keyboardType = keyboardType,
        imeAction = imeAction
    )


    // Every edit is forwarded unchanged. The field redraws only with the value the caller passes
    // back in, so an ignored callback leaves the text as it was.
    OutlinedTextField(
        shape = shape,
        singleLine = singleLine,
        value = value,
        onValueChange = { onValueChange(it) },
        modifier = modifier,
        colors = colorsTextField,
        keyboardOptions = keyboardOptions,
        isError = hasError,
        enabled = enabled,
        placeholder = {BrandText(placeholderText, fontSize = placeholderFontSize, color = if (hasError) FIELD_ERROR_COLOR else COLOR_B3)},
        trailingIcon = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // isNotBlank hides the clear button for empty or whitespace-only text, e.g. "  "
                // shows none. A click sends "" through onValueChange rather than clearing any
                // local state.
                if (useClearIcon && value.isNotBlank()) {
                    Box(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .clickable { onValueChange.invoke("") },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Image(
                            modifier = Modifier.size(Constants.ICON_CLEAR_FIELD_SIZE),
                            painter = painterResource(R.drawable.clear),
                            contentDescription = "clear test",
                        )
                    }
                }
                // The trailing row is ordered left to right as the clear button, then endPlace,
                // then the built-in check mark.
                endPlace?.invoke()
                // The built-in check appears only for valid input when neither useClearIcon nor
                // endPlace is set. For example, valid input with useClearIcon = true and blank
                // text shows no icon at all, because the clear button is hidden as well.
                if (isValidInput && !useClearIcon && endPlace == null) {
                    Image(painterResource(R.drawable.baseline_check_24), null, Modifier.size(16.dp))
                }
            }
        },
        maxLines = maxLines,
        minLines = minLines
    )


}

/**
 * AnnotatedString variant of the field above, with the same colors and trailing icons. It has no
 * enabled, minLines or alias placeholder parameters, so the field is always built with
 * OutlinedTextField's defaults for enabled and minLines.
 */
@Composable
fun BrandOutlineField(
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholderText: AnnotatedString,
    placeholderFontSize: Int =  16,
    endPlace: (@Composable () -> Unit)? = null,
    imeAction: ImeAction = ImeAction.Done,
    useClearIcon: Boolean = false,
    containerColor: Color = BRAND_COLOR,
    textColor: Color = BRAND_COLOR,
    shape: Shape = RoundedCornerShape(16.dp),
    singleLine: Boolean = false,
    hasError: Boolean = false,
    maxLines: Int = if(singleLine) 1 else Int.MAX_VALUE,
    isValidInput: Boolean = false,
    value : String,
    onValueChange: ((String) -> Unit)
){
    val stateIconBorderColor = if (isValidInput) {
        COLOR_GRAY_4
    } else {
        Color.Transparent
    }
    val stateIconMainColor = if (isValidInput) {
        COLOR_GRAY_4
    } else {
        COLOR_B3
    }
    val borderFocusedColor = COLOR_BLACK
    val cursorErrorColor = FIELD_ERROR_COLOR
    val colorsTextField = BrandTextFieldColors(
        focusedTextColor = textColor,
        errorCursorColor = cursorErrorColor,
        unfocusedIndicatorColor = stateIconBorderColor,
        focusedIndicatorColor = borderFocusedColor,
        containerColor = containerColor,
        focusedPlaceholderColor = stateIconMainColor,
        cursorColor = containerColor,
        focusedLabelColor = containerColor
    )

    val keyboardOptions = KeyboardOptions(
        keyboardType = keyboardType,
        imeAction = imeAction
    )


    // No enabled or minLines are passed here, unlike the String overload, so OutlinedTextField's
    // own defaults apply to them.
    OutlinedTextField(
        shape = shape,
        singleLine = singleLine,
        value = value,
        onValueChange = { onValueChange(it) },
        modifier = modifier,
        colors = colorsTextField,
        keyboardOptions = keyboardOptions,
        isError = hasError,
        placeholder = {BrandText(placeholderText, fontSize = placeholderFontSize, color = if (hasError) FIELD_ERROR_COLOR else COLOR_B3)},
        trailingIcon = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Same blank check as the String overload: the clear button shows only for
                // non-blank text, and a click sends "" to the caller.
                if (useClearIcon && value.isNotBlank()) {
                    Box(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .clickable { onValueChange.invoke("") },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Image(
                            modifier = Modifier.size(Constants.ICON_CLEAR_FIELD_SIZE),
                            painter = painterResource(R.drawable.clear),
                            contentDescription = "clear test",
                        )
                    }
                }
                endPlace?.invoke()
                // Same rule: the check mark is suppressed whenever a clear icon or endPlace is
                // requested.
                if (isValidInput && !useClearIcon && endPlace == null) {
                    Image(painterResource(R.drawable.baseline_check_24), null, Modifier.size(16.dp))
                }
            }
        },
        maxLines = maxLines
    )


}







/**
 * Starts with the text "test" and isValidInput = true, with no clear icon and no endPlace, so this
 * preview shows the built-in check mark.
 */
@Preview
@Composable
private fun BrandOutlineFieldPreview() {
    var text by remember {
        mutableStateOf("test")
    }
    BrandOutlineField(value = text, onValueChange = {it -> text = it}, isValidInput = true)
}

/**
 * The check here comes from endPlace. The built-in check is off because endPlace is non-null and
 * isValidInput is false.
 */
@Preview
@Composable
private fun BrandOutlineFieldPreviewWithEnd() {
    var text by remember {
        mutableStateOf("")
    }

    AndroidTheme {
        BrandOutlineField(
            value = text,
            endPlace = {
                Image(painterResource(R.drawable.baseline_check_24), null, Modifier.size(16.dp))
            },
            onValueChange = {text = it}
        )
    }
}

/**
 * The text starts empty, so the clear button only appears once non-blank text is typed, and it
 * shows before the endPlace check.
 */
@Preview
@Composable
private fun BrandOutlineFieldPreviewWithClearEnd() {
    var text by remember {
        mutableStateOf("")
    }

    AndroidTheme {
        BrandOutlineField(
            value = text,
            endPlace = {
                Image(painterResource(R.drawable.baseline_check_24), null, Modifier.size(16.dp))
            },
            onValueChange = {text = it},
            useClearIcon = true
        )
    }
}
