/*
 * A Compose dialog that edits one additional order field, either by typing free text or by picking
 * from a filtered list of preset values. The field comes from
 * Variables.instance.SELECTED_ADDITIONAL_FIELD, and a value already saved for that field id in
 * Variables.instance.ADDITIONAL_FIELDS prefills the input. Tapping a preset saves it at once
 * through addData. The confirm button appears only when the filtered list is empty, and it runs
 * the obligatory check and checkRegex before addData. addData replaces or appends the entry by id
 * and posts the AdditionalFieldsScreen sheet state, which the cancel button also posts without
 * saving.
 */
package com.alrato.full.screens.order.additional_fields

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandOutlineField
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_ANOTHER_ORDER_BACKGROUND
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.FIELD_ERROR_COLOR

import kotlinx.coroutines.delay

import ru.alrato.api.data.api.options.AdditionalField
import ru.alrato.api.data.api.order.AdditionalFieldMini
import ru.alrato.api.utils.RegexUtils

@Composable
fun AdditionalFieldsScreenParser() {
    // In inspection mode the DEBUG field is used, so the preview renders without app state in the
    // Variables singleton.
    val defaultField = if (LocalInspectionMode.current) AdditionalField.DEBUG else AdditionalField.DEFAULT

    // The field is read once and kept for the life of this composition, so later changes to
    // SELECTED_ADDITIONAL_FIELD do not reach this dialog.
    var selectedField = remember {
        mutableStateOf(Variables.instance.SELECTED_ADDITIONAL_FIELD ?: defaultField)
    }

    // Holds the preset values currently listed under the input. The LaunchedEffect fills it first,
    // and onValueChange then rewrites it.
    val selectFields = remember {
        mutableStateListOf<String>()
    }

    // Prefills the input from the saved entry whose id matches the selected field, or uses an
    // empty string when there is none.
    var input = remember {
        val ad = Variables.instance.ADDITIONAL_FIELDS.find { it.id == selectedField.value.id}
        mutableStateOf(ad?.value ?: "")
    }

    var focusRequester = remember {
        mutableStateOf(FocusRequester())
    }

    var hasError = remember {
        mutableStateOf(false)
    }

    var errorText = remember {
        mutableStateOf("")
    }

    val context = LocalContext.current

    // Runs once after the first composition. It lists every preset, and only when the field has no
    // presets does it request focus on the input, after a 100 ms delay.
    LaunchedEffect(Unit) {
        selectFields.addAll(selectedField.value.fieldSelectValues)
        if (selectFields.isEmpty()) {
            delay(100)
            focusRequester.value.requestFocus()
        }
    }

    // The input container colour animates between the error colour and the brand colour whenever
    // hasError flips.
    val color = animateColorAsState(
        targetValue = if (hasError.value) FIELD_ERROR_COLOR else BRAND_COLOR,
        label = ""
    )

    BaseDialog(content = {
        item {
            buildAnnotatedString { }

            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // With no regexName, the placeholder is the generic prompt, plus the "
                // обязательное" suffix for obligatory fields. Otherwise it is the regexName alone.
                // Every span switches to the error colour while hasError is set.
                val annotatedString = buildAnnotatedString {

                    if(selectedField.value.regexName.isBlank()) {
                        withStyle(
                            style = SpanStyle(
                                color = if (hasError.value) FIELD_ERROR_COLOR else COLOR_B3
                            )
                        ) {
                            append(stringResource(id = R.string.enter_additional_options))
                        }
                        if(selectedField.value.isObligatory) {
                            withStyle(
                                style = SpanStyle(
                                    color = if (hasError.value) FIELD_ERROR_COLOR else COLOR_GRAY
                                )
                            ) {
                                append(" обязательное")
                            }
                        }
                    } else {
                        withStyle(
                            style = SpanStyle(
                                color = if (hasError.value) FIELD_ERROR_COLOR else COLOR_B3
                            )
                        ) {
                            append(selectedField.value.regexName)
                        }
                    }

                }

                // Each edit clears the error state. For fields with presets, an empty input
                // restores the full list; any other input keeps the presets that contain it,
                // ignoring case. For example, presets ["Floor 2", "Entrance"] and input "fl" leave
                // ["Floor 2"]. Fields without presets never change the list here.
                BrandOutlineField(
                    value = input.value,
                    onValueChange = {
                        hasError.value = false
                        errorText.value = ""
                        input.value = it

                        if (it.isEmpty()) {
                            if (selectedField.value.fieldSelectValues.isNotEmpty()) {
                                selectFields.clear()
                                selectFields.addAll(selectedField.value.fieldSelectValues)
                            }
                        } else {
                            if (selectedField.value.fieldSelectValues.isNotEmpty()) {
                                val arr = selectedField.value.fieldSelectValues.filter { v ->
                                    v.lowercase().contains(it.lowercase())
                                }
                                selectFields.clear()
                                selectFields.addAll(arr)
                            }
                        }
                    },
                    placeholderText = annotatedString,
                    placeholderFontSize = 14,
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester.value),
                    hasError = hasError.value,
                    containerColor = color.value,
                )

                // The message line is visible only while hasError is true. Its text is set by the
                // confirm handler or by checkRegex.
                AnimatedVisibility(visible = hasError.value) {
                    BrandText(
                        text = errorText.value,
                        modifier = Modifier
                            .padding(start = 16.dp, top = 4.dp),
                        color = FIELD_ERROR_COLOR,
                        size = 10
                    )
                }
            }
        }

        items(selectFields.size) {
            // Tapping a preset saves it directly, bypassing the obligatory check and the regex
            // check that the confirm button applies.
            val item = selectFields[it]
            DrawField(item) {
                addData(selectedField, item)
            }
        }

        item {
            Row(
                modifier = Modifier.padding(vertical = 20.dp, horizontal = 0.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel posts the same sheet state as a successful save but writes nothing to
                // ADDITIONAL_FIELDS.
                BrandButton(
                    onClick = {
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.AdditionalFieldsScreen)
                    },
                    text = stringResource(R.string.cancel),
                    modifier = Modifier.weight(1f),
                    containerColor = COLOR_ANOTHER_ORDER_BACKGROUND,
                    textColor = COLOR_BLACK,
                )

                // With presets, the confirm button appears only once the typed text matches none
                // of them, which empties the list. Free text can then be confirmed instead of a
                // preset.
                if (selectFields.isEmpty()) {
                    Spacer(modifier = Modifier.width(8.dp))

                    BrandButton(
                        onClick = {
                            if(selectedField.value.isObligatory) {
                                // For obligatory fields, input that RegexUtils.checkInputNN
                                // rejects shows the empty-field message and is not saved. Accepted
                                // input goes on to checkRegex.
                                if(RegexUtils.checkInputNN(input.value)) {
                                    checkRegex(context, input, selectedField, errorText, hasError)
                                } else {
                                    errorText.value = context.getString(R.string.additional_field_empty)
                                    hasError.value = true
                                }
                            } else {
                                // Non-obligatory fields skip the emptiness check, so a blank input
                                // reaches checkRegex and is saved as is.
                                checkRegex(context, input, selectedField, errorText, hasError)
                            }
                        },
                        text = stringResource(R.string.gotovo),
                        modifier = Modifier.weight(1.8f),
                    )
                }
            }
        }
    },
        title = selectedField.value.fieldName,
        horizontalPadding = 0.dp
    )
}

/**
 * Keeps at most one entry per field id by replacing a matching entry in place and appending only
 * when no entry matches. The value is stored exactly as passed. Posting the sheet state afterwards
 * closes the dialog.
 */
private fun addData(selectedField: MutableState<AdditionalField>, input: String) {
    val index = Variables.instance.ADDITIONAL_FIELDS.indexOfFirst {
        it.id == selectedField.value.id
    }

    val add = AdditionalFieldMini(selectedField.value.id, input)

    if(index >= 0) {
        Variables.instance.ADDITIONAL_FIELDS[index] = add
    } else {
        Variables.instance.ADDITIONAL_FIELDS.add(add)
    }

    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.AdditionalFieldsScreen)
}

/**
 * Blank input is saved without validation. Non-blank input is matched against regexValidator only
 * when one is set; with no validator it is saved directly. A failed match stores an error message
 * formatted with regexName, sets hasError and leaves the dialog open without saving.
 */
private fun checkRegex(
    context: Context,
    input: MutableState<String>,
    selectedField: MutableState<AdditionalField>,
    errorText: MutableState<String>,
    hasError: MutableState<Boolean>
) {
    if (input.value.isBlank()) {
        addData(selectedField, input.value)
    } else {
        if (selectedField.value.regexValidator.isNotBlank()) {
            val reg = selectedField.value.regexValidator.toRegex()
            if (RegexUtils.checkRegex(input.value, reg)) {
                addData(selectedField, input.value)
            } else {
                errorText.value =
                    context.getString(R.string.error_parse_name, selectedField.value.regexName)
                hasError.value = true
            }
        } else {
            addData(selectedField, input.value)
        }
    }
}

/**
 * A full-width row at least 48 dp tall whose whole area is clickable. It shows the preset text in
 * gray, inset 16 dp from the start.
 */
@Composable
private fun DrawField(text: String, onClick: () -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 48.dp)
        .clickable { onClick() }, verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            BrandText(
                text = text, modifier = Modifier
                    .padding(start = 16.dp), color = COLOR_GRAY, size = 14
            )
        }
    }
}

/**
 * The preview takes the inspection-mode branch, so the dialog shows AdditionalField.DEBUG.
 */
@Preview
@Composable
fun AdditionalFieldsScreenParserPreview() {
    AdditionalFieldsScreenParser()
}
