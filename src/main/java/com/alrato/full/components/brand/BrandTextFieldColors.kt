package com.alrato.full.components.brand

import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_LIGHT_GRAY
import com.alrato.full.theme.FIELD_ERROR_COLOR

/**
 * The colours of the brand fields, for both TextField and OutlinedTextField. The text colour
 * holds focused or not; containerColor is the background of every state unless a state's own
 * container colour is given.
 */
@Composable
fun BrandTextFieldColors(
    focusedTextColor: Color = COLOR_BLACK,
    containerColor: Color = Color.Transparent,
    focusedContainerColor: Color = containerColor,
    unfocusedContainerColor: Color = containerColor,
    disabledContainerColor: Color = containerColor,
    focusedIndicatorColor: Color = COLOR_BLACK,
    unfocusedIndicatorColor: Color = COLOR_LIGHT_GRAY,
    disabledIndicatorColor: Color = Color.Transparent,
    cursorColor: Color = COLOR_BLACK,
    errorCursorColor: Color = FIELD_ERROR_COLOR,
    focusedPlaceholderColor: Color = COLOR_GRAY,
    focusedLabelColor: Color = COLOR_GRAY,
): TextFieldColors = TextFieldDefaults.colors(
    focusedTextColor = focusedTextColor,
    unfocusedTextColor = focusedTextColor,
    focusedContainerColor = focusedContainerColor,
    unfocusedContainerColor = unfocusedContainerColor,
    disabledContainerColor = disabledContainerColor,
    errorContainerColor = containerColor,
    cursorColor = cursorColor,
    errorCursorColor = errorCursorColor,
    focusedIndicatorColor = focusedIndicatorColor,
    unfocusedIndicatorColor = unfocusedIndicatorColor,
    disabledIndicatorColor = disabledIndicatorColor,
    focusedPlaceholderColor = focusedPlaceholderColor,
    focusedLabelColor = focusedLabelColor,
)
