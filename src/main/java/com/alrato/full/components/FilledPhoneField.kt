/*
 * Shows a phone-number text field in a row, followed by a trailing composable that defaults to a
 * done icon. The field is controlled: the caller holds the TextFieldValue and must store whatever
 * onFieldChange hands back. Every edit goes through processPhone, which gets the keyboard
 * controller, the previous value, the new input and the caller's callback. A remembered
 * interaction source tracks presses, and those presses drive the prefill of an empty field.
 */
package com.alrato.full.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.components.brand.BrandTextFieldColors
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.utils.processPhone

@Composable
fun FilledPhoneField(
	modifier: Modifier = Modifier,
	endSource: @Composable () -> Unit = {
		Image(
			painter = painterResource(id = R.drawable.done_icon),
			contentDescription = null,
			modifier = Modifier.size(24.dp)
		)
	},
	placeholderText: String = "+7 (900) 000 00 00",
	value: TextFieldValue,
	onFieldChange: (TextFieldValue) -> Unit
) {
	val keyboard = LocalSoftwareKeyboardController.current
	
	// Remembered so the same source, and its press state, survives recomposition.
	val source = remember {
		MutableInteractionSource()
	}
	
	// A change in this state triggers recomposition, which re-runs the prefill check below.
	val isPressed by source.collectIsPressedAsState()
	
	// Pressing an empty field pre-fills the country prefix and puts the cursor after it
	if(isPressed && value.text.isEmpty()) onFieldChange(
		TextFieldValue("+7 (", TextRange("+7 (".length))
	)
	
	Row(
		modifier = modifier, verticalAlignment = Alignment.CenterVertically
	) {
		// A transparent focused indicator hides the underline while the field has focus.
		val textFieldColor = BrandTextFieldColors(
			focusedIndicatorColor = Color.Transparent
		)
		
		// The edit lambda is rebuilt whenever keyboard, value or onFieldChange changes, so
		// processPhone always compares against the current value. weight(1f) gives the field all
		// the width that endSource leaves free.
		TextField(
			value = value, onValueChange = remember(keyboard, value, onFieldChange) {
				{ phone -> processPhone(keyboard, value, phone, onFieldChange) {} }
			}, textStyle = TextStyle(
				color = Color.Black
			),
			placeholder = {
				BrandText(
					text = placeholderText,
					modifier = Modifier.fillMaxWidth(),
					color = Color.Gray
				)
			},
			keyboardOptions = KeyboardOptions(
				keyboardType = KeyboardType.Phone,
				imeAction = ImeAction.Done
			),
			interactionSource = source,
			modifier = Modifier.weight(1f),
			colors = textFieldColor
		)
		
		// Drawn after the field, so it sits at the right edge at its own size.
		endSource()
		
	}
}

@Preview
@Composable
fun FilledPhoneFieldPreview() {
	// Starts empty, so pressing the field in the preview shows the "+7 (" prefill.
	val value = remember { mutableStateOf(TextFieldValue("")) }
	
	AndroidTheme {
		FilledPhoneField(
			value = value.value,
			onFieldChange = { value.value = it },
			endSource = {
				Image(
					painter = painterResource(id = R.drawable.checkbox_icon),
					contentDescription = "checkox",
					modifier = Modifier.size(24.dp)
				)
			}
		)
	}
}
