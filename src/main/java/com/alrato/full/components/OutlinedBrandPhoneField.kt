/*
 * Renders a phone-number text field on top of Material3 OutlinedTextField, styled with the app's
 * brand colors, font size and a phone keyboard. The caller owns the TextFieldValue. Each edit is
 * handed to processPhone together with the previous value and the caller's onFieldChange, so what
 * reaches the caller's state is decided by that helper. The isValidInput flag controls both the
 * trailing check mark and the container and indicator colors.
 */
package com.alrato.full.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.components.brand.BrandTextFieldColors
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY_4
import com.alrato.full.utils.getAdoptFontSize
import com.alrato.full.utils.processPhone

/**
 * The field is controlled: the text shown is always the value parameter, so the caller has to
 * store whatever onFieldChange delivers or typing will not appear.
 */
@Composable
fun OutlinedBrandPhoneField(
    modifier: Modifier = Modifier,
    placeholderTextAlign: TextAlign = TextAlign.Start,
    endSource: (@Composable () -> Unit)? = null,
    placeholderText: String = "+7 (900) 000 00 00",
    shape: Shape = RoundedCornerShape(16.dp),
    containerColor: Color = BRAND_COLOR,
    isValidInput: Boolean = false,
    label: (@Composable () -> Unit)? = null,
    value: TextFieldValue,
    onFieldChange: (TextFieldValue) -> Unit,
) {
    // The software keyboard controller is nullable in Compose when no keyboard is available, and
    // it is passed on to processPhone as is.
    val focusManager = LocalSoftwareKeyboardController.current

    // With isValidInput true, the disabled container and unfocused indicator both use
    // COLOR_GRAY_4. With it false, they use COLOR_B3 and a transparent indicator, so no outline
    // shows until focus. The trailing lambda given to processPhone is empty.
    OutlinedTextField(
        value = value,
        onValueChange = { field ->
            processPhone(
                focusManager,
                value,
                field,
                onFieldChange,
            ) {
            }
        },
        modifier = modifier,
        label = label,
        placeholder = {
            BrandText(
                placeholderText,
                modifier = Modifier.fillMaxWidth(),
                textAlign = placeholderTextAlign,
                color = Color.Gray,
            )
        },
        trailingIcon = {
            endSource?.invoke()

            // The check mark is shown only when no custom trailing content is given
            if (isValidInput && endSource == null) {
                // The check mark is a decorative 16 dp icon, so it has no content description.
                Image(
                    painter = painterResource(R.drawable.baseline_check_24),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
            }
        },
        textStyle = TextStyle(
            fontSize = getAdoptFontSize(16),
            color = COLOR_BLACK,
        ),
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Done,
            keyboardType = KeyboardType.Phone,
        ),
        colors = BrandTextFieldColors(
            disabledContainerColor = if (isValidInput) COLOR_GRAY_4 else COLOR_B3,
            unfocusedIndicatorColor = if (isValidInput) COLOR_GRAY_4 else Color.Transparent,
            focusedContainerColor = containerColor,
        ),
        shape = shape,
    )
}

@Preview
@Composable
private fun OutlinedBrandPhoneFieldPreview() {
    // Remembering the state keeps the typed text across recompositions, so edits written by
    // onFieldChange show up in the preview.
    val value = remember { mutableStateOf(TextFieldValue("")) }

    AndroidTheme {
        // The preview starts from an empty value with every other parameter left at its default,
        // so the placeholder text is what shows.
        OutlinedBrandPhoneField(
            modifier = Modifier.fillMaxWidth(),
            value = value.value,
            onFieldChange = { value.value = it },
        )
    }
}
