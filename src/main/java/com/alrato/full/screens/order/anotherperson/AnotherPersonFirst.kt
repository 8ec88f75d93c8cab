/*
 * Shows a dialog step for ordering on behalf of another person: the user enters a phone number,
 * which starts from the person already selected in the shared Variables singleton. The entered
 * number is compared with the user's own phone read from the settings DataStore. On add, a
 * different number becomes the selected ContactData and the bottom sheet moves to ConfigOrder,
 * while a matching number raises an alert instead. Cancel clears the selection and returns to
 * OrderParams.
 */
package com.alrato.full.screens.order.anotherperson

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.base.BaseActivity
import com.alrato.full.clearPhone
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.OutlinedBrandPhoneField
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.parseToMenu
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_LIGHT_GRAY

import ru.alrato.api.data.ContactData
import ru.alrato.api.utils.getSettingsDataStore

import kotlinx.coroutines.flow.map

@Composable
fun AnotherPersonFirst(baseActivity: BaseActivity) {
	val context = LocalContext.current
	// collectAsState holds its initial value until the DataStore's first emission arrives, so a
	// comparison made before then uses that initial value.
	val userPhone = context.getSettingsDataStore().data.map {
		it.userPhone.parseToMenu()
	}.collectAsState("")
	val isEqualPhone = remember { mutableStateOf(false) }
	val inputPhone = remember {
		// Inside remember, the singleton is read once when the screen enters composition, so later
		// changes to the selected person do not refill the field.
		mutableStateOf(TextFieldValue(Variables.getInstance().SELECTED_ANOTHER_PERSON?.phone ?: ""))
	}
	// True when the entered number is the user's own number
	fun isEqualNumber(): Boolean {
		// Both sides go through clearPhone before comparing, so the result depends on what that
		// helper normalizes.
		return userPhone.value.clearPhone() == inputPhone.value.text.clearPhone()
	}
	
	// The Unit key makes the contact load run once when the screen enters composition, not on
	// every recomposition.
	LaunchedEffect(Unit) {
		baseActivity.loadContacts()
	}
	
	BaseDialog(title = stringResource(R.string.order_to_another), horizontalPadding = 0.dp) {
		item {
			Column(Modifier.fillMaxWidth()) {
				OutlinedBrandPhoneField(
					label = { Text(stringResource(R.string.phone_number)) },
					placeholderText = stringResource(R.string.phone_number),
					modifier = Modifier.fillMaxWidth(),
					value = inputPhone.value,
					onFieldChange = { inputPhone.value = it }
				)
			}
		}
		item {
			Row(
				Modifier
					.fillMaxWidth()
					.padding(vertical = 20.dp)
			) {
				BrandButton(
					text = stringResource(R.string.cancel),
					modifier = Modifier.weight(1f),
					containerColor = COLOR_LIGHT_GRAY,
					textColor = Color(0xFF464646),
					onClick = {
						Variables.getInstance().SELECTED_ANOTHER_PERSON = null
						SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderParams)
					}
				)
				Spacer(Modifier.width(16.dp))
				BrandButton(
					text = "Добавить",
					modifier = Modifier.weight(1.5f),
					onClick = {
						if (!isEqualNumber()) {
							// This overwrites any previously selected person, including the one
							// used to prefill the field.
							Variables.getInstance().SELECTED_ANOTHER_PERSON = ContactData(null, inputPhone.value.text)
							// LiveData postValue delivers the new sheet state asynchronously on
							// the main thread.
							SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
						} else {
							isEqualPhone.value = true
						}
					}
				)
			}
		}
	}
	
	// The alert stays visible while the flag is true, and its Ok button clears the flag.
	if (isEqualPhone.value) {
		BrandAlertDialog(
			title = "Нельзя указывать свой номер",
			description = "Введенный номер совпадает с вашим номером",
			positiveButton = BrandAlertDialogButton(
				"Ok", TypeBrandAlertDialogButton.GRAY,
			) { isEqualPhone.value = false }
		)
	}
}

@Composable
@Preview
fun AnotherPersonFirstPreview() {
	AndroidTheme {
		AnotherPersonFirst(BaseActivity())
	}
}
