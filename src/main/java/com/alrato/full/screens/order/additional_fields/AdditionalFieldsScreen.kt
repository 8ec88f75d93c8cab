/*
 * Shows a dialog that lists the order's additional fields and checks them before the order flow
 * continues. The field list comes from a shared LiveData in Variables. Tapping a field records it
 * as the selected one and switches the bottom sheet to the parser screen. The "done" button calls
 * onContinueClick, which either switches the sheet to the order config or fills the error text and
 * turns on the local error dialog.
 */
package com.alrato.full.screens.order.additional_fields

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import ru.alrato.api.data.api.options.AdditionalField
import ru.alrato.api.data.api.order.AdditionalFieldMini
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY

@Composable
fun AdditionalFieldsScreen() {
    // In preview mode the list is filled with debug fields
    if (LocalInspectionMode.current) {
        // Inside a preview there is no real data, so the debug fields are posted; postValue
        // delivers them later, so the first frame can still show an empty list.
        Variables.getInstance().ADDITIONAL_FIELDS_BIG_STATE.postValue(Variables.getInstance().addDebug)
    }
    // emptyList() is shown until the LiveData delivers a value, so the list part is simply empty
    // at first.
    val additionalFields = Variables.getInstance().ADDITIONAL_FIELDS_BIG_STATE.observeAsState(emptyList())
    // Both values are remembered so the error dialog and its message survive recomposition until
    // the user dismisses it.
    val showError = remember { mutableStateOf(false) }
    val errorText = remember { mutableStateOf("") }
    if (showError.value) {
        BrandAlertDialog(
            title = stringResource(id = R.string.error_title),
            description = errorText.value,
            positiveButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.good),
                type = TypeBrandAlertDialogButton.GRAY
            ) { showError.value = false }
        )
    }
    // Read here because onContinueClick is not composable and needs a Context to format the error
    // message.
    val context = LocalContext.current
    BaseDialog(
        title = stringResource(id = R.string.additional_field_title),
        horizontalPadding = 0.dp
    ) {
        item {
            BrandAdditionalFieldMini(addFieldTitle = stringResource(id = R.string.additional_field_mini))
        }
        items(
            items = additionalFields.value
        ) {
            // Keyed on the field, so a row gets a new click lambda only when its field object
            // changes.
            val onClick = remember(it) {
                {
                    // The selection is stored before the sheet switch is posted, so it is already
                    // set when the parser sheet opens.
                    Variables.getInstance().SELECTED_ADDITIONAL_FIELD = it
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.AdditionalFieldsScreenParser)
                }
            }
            DrawAdditionalField(additionalField = it, onClick = onClick)
        }
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 32.dp, end = 0.dp, bottom = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The lambda reads additionalFields.value only when clicked, so it checks the
                // current list even though the State key itself stays the same.
                val onClick = remember(additionalFields, context) {
                    { onContinueClick(context, additionalFields, errorText, showError) }
                }
                BrandButton(onClick = onClick, text = stringResource(id = R.string.gotovo), modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Opens the order config unless an obligatory field has no value yet;
 * in that case an error dialog is shown instead.
 */
private fun onContinueClick(
    context: Context,
    additionalFields: State<List<AdditionalField>>,
    errorText: MutableState<String>,
    showError: MutableState<Boolean>
) {
    // The first obligatory field in list order that has no value yet blocks continuing.
    val doubleField = additionalFields.value.firstOrNull { field ->
        field.isObligatory && Variables.getInstance().ADDITIONAL_FIELDS.none { it.id == field.id }
    }
    // Example: field A (obligatory, id 1) and field B (optional, id 2), with stored values only
    // for id 2, gives A as the blocking field; B is never checked.
    if (doubleField != null) {
        val value: AdditionalFieldMini? =
            Variables.getInstance().ADDITIONAL_FIELDS.firstOrNull { field -> field.id == doubleField.id }
        if (value != null) {
            Variables.getInstance().MUST_CREATE_ORDER_MANUALLY.postValue(true)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
        } else {
            // The message template gets the blocking field's name, so the user sees which field to
            // fill.
            errorText.value = context.getString(R.string.addition_field_is_empty, doubleField.fieldName)
            showError.value = true
        }
    } else {
        // When no obligatory field is missing a value, continuing is never blocked.
        Variables.getInstance().MUST_CREATE_ORDER_MANUALLY.postValue(true)
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
    }
}

// The caption above the list of additional fields.
@Composable
private fun BrandAdditionalFieldMini(addFieldTitle: String) {
    BrandText(
        text = addFieldTitle,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = COLOR_GRAY,
        fontSize = 14
    )
}

/**
 * In preview, AdditionalFieldsScreen sees inspection mode and fills itself with the debug fields.
 */
@Preview
@Composable
fun AdditionalFieldsScreenPreview() {
    AdditionalFieldsScreen()
}
