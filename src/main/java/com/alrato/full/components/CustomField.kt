/*
 * Draws an editable text field with a placeholder shown while the text is empty and an optional
 * clear button after the text. CustomField holds no text of its own: it shows the value it is
 * given and passes each edit to onValueChange, and the caller must store that edit and pass it
 * back. The clear button empties the text through the same callback. CustomFieldPreview shows this
 * use, keeping the text in remembered state.
 */
package com.alrato.full.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.prefs.Constants

/**
 * The default interactionSource is remembered per call site, so a caller that wants to watch focus
 * or presses should pass its own.
 */
@Composable
fun CustomField(
    modifier:Modifier = Modifier,
    placeholder:@Composable () -> Unit = {Text("")},
    useClearIcon:Boolean = false,
    interactionSource: MutableInteractionSource = remember{MutableInteractionSource()},
    readOnly:Boolean = false,
    value:String,
    onValueChange:(String)->Unit
) {

    // singleLine is false, so long text wraps onto more lines even though the keyboard is asked
    // for a Done action.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        readOnly = readOnly,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        singleLine = false,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {

                // Weight 1f gives the text all the width the clear icon leaves free.
                Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.CenterStart
                ) {
                            // Placeholder is drawn underneath the text field while it is empty
                            if (value.isEmpty()) {
                                // The placeholder uses isEmpty but the clear icon uses isBlank, so
                                // a value of "  " shows neither of them.
                                placeholder()
                            }

                            innerTextField()
                }

                if (useClearIcon && !value.isBlank()) {
                    Spacer(Modifier.width(8.dp))
                    Box(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .clickable {
                                // Clearing goes through onValueChange, so the caller's state
                                // becomes "" and the placeholder returns on the next
                                // recomposition.
                                onValueChange("")
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(R.drawable.clear),
                            contentDescription = "clear test",
                            modifier = Modifier.size(Constants.ICON_CLEAR_FIELD_SIZE)
                        )

                    }
                }
                        }
            }


    )

}

@Composable
fun CustomFieldPreview() {
    // The remembered state lasts across recompositions, and each edit is written back into it.
    var text by remember { mutableStateOf("") }
    CustomField(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp),
        useClearIcon = true,
        value = text,
        onValueChange = { text = it }
    )
}
