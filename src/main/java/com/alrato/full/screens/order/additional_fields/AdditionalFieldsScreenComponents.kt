/*
 * Draws one tappable row for an order's additional field. The value shown is looked up by the
 * field's id in the shared Variables.instance.ADDITIONAL_FIELDS list. Two remembered states hold
 * the title and that value, and a LaunchedEffect keyed on the field reloads both when a different
 * field is passed in. Clicks on any part of the row go to the caller's onClick.
 */
package com.alrato.full.screens.order.additional_fields

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY

import ru.alrato.api.data.api.options.AdditionalField

@Composable
fun DrawAdditionalField(
    additionalField: AdditionalField,
    onClick: () -> Unit
) {
    val fieldName = remember { mutableStateOf(additionalField.fieldName) }
    // remember has no key, so this lookup runs only on first composition. A missing entry or a
    // null value yields "", which later picks the title-only layout.
    val value = remember {
        val fieldInfo = Variables.instance.ADDITIONAL_FIELDS.firstOrNull { it.id == additionalField.id }
        mutableStateOf(fieldInfo?.value ?: "")
    }

    // Refresh the title and the stored value whenever another field is shown
    LaunchedEffect(key1 = additionalField) {
        // The value is read again here because the remembered states would otherwise keep the
        // first field's data after a recomposition with a new field.
        fieldName.value = additionalField.fieldName
        val fieldInfo = Variables.instance.ADDITIONAL_FIELDS.firstOrNull { it.id == additionalField.id }
        value.value = fieldInfo?.value ?: ""
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take all width left after the 24dp arrow, so the arrow
        // stays at the row's right end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
        ) {
            // isNotBlank treats a whitespace-only value like "  " as empty, so such a field shows
            // only its title.
            if (value.value.isNotBlank()) {
                BrandText(
                    value.value,
                    color = COLOR_BLACK,
                    fontSize = 16,
                )
                // With a value, the title drops to a 12sp gray caption under the 16sp black value.
                // The obligatory suffix is appended after a space in the same gray.
                val fieldNameBuilt = buildAnnotatedString {
                    append(fieldName.value)
                    if (additionalField.isObligatory) {
                        withStyle(SpanStyle(color = COLOR_GRAY)) {
                            append(" ")
                            append(stringResource(id = R.string.obligary))
                        }
                    }
                }
                BrandText(
                    fieldNameBuilt,
                    color = COLOR_GRAY,
                    fontSize = 12,
                )
            } else {
                // Without a value, the title alone is shown at 16sp in black, so the gray
                // obligatory suffix stands out from it.
                val fieldNameBuilt = buildAnnotatedString {
                    append(fieldName.value)
                    if (additionalField.isObligatory) {
                        withStyle(SpanStyle(color = COLOR_GRAY)) {
                            append(" ")
                            append(stringResource(id = R.string.obligary))
                        }
                    }
                }
                BrandText(
                    fieldNameBuilt,
                    color = COLOR_BLACK,
                    fontSize = 16,
                )
            }
        }

        // The arrow only decorates the row. Taps on it are handled by the Row's clickable
        // modifier.
        Image(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "change field",
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(COLOR_BLACK)
        )
    }
}

@Preview
@Composable
private fun DrawAdditionalFieldPreview() {
    DrawAdditionalField(
        additionalField = AdditionalField.DEBUG,
        onClick = {},
    )
}

@Preview
@Composable
private fun DrawAdditionalFieldPreviewObl() {
    // Same as the preview above, except _isObligatory is set to "1".
    DrawAdditionalField(
        additionalField = AdditionalField.DEBUG.copy(
            _isObligatory = "1",
        ),
        onClick = {},
    )
}
