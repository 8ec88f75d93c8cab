/*
 * Builds the parts of an address search input: a single-line text field that shows a clear button
 * and a map shortcut only while it has focus, plus a vertical ring-dots-icon column that can be
 * turned by an angle. TextFieldSearch places ClearText and MapSelector beside the field and uses
 * one caller-owned focus flag, which the field writes and the layout reads. All text changes,
 * clearing included, go back through onValueChange, so the caller holds the text state. SearchDots
 * is independent and shares only the TEXT_FIELD_HEIGHT sizing.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.flipX
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.components.brand.BrandTextFieldColors
import com.alrato.full.prefs.Constants
import com.alrato.full.theme.BACKGROUND_CIRCLE_ADD_ORDER_HISTORY
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_GRAY_2
import com.alrato.full.theme.COLOR_LIGHT_GRAY

@Composable
fun MapSelector(onClick: () -> Unit) {
    Row(
        Modifier.height(TEXT_FIELD_HEIGHT),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The divider is 1dp wide and 80% of the row height, and the row centres it vertically, so
        // 10% of the height stays free above and below.
        Spacer(
            Modifier
                .width(1.dp)
                .background(COLOR_LIGHT_GRAY)
                .height(TEXT_FIELD_HEIGHT * 0.8f)
        )
        // The box keeps the full field height, so the tap area is taller than the label text.
        Box(
            Modifier
                .height(TEXT_FIELD_HEIGHT)
                .padding(horizontal = 16.dp)
                .clickWithoutAnimation(onClick),
            contentAlignment = Alignment.Center
        ) {
            BrandText(stringResource(id = R.string.map), fontSize = 14)
        }
    }
}

@Composable
fun ClearText(onClick: () -> Unit) {
    Box(
        Modifier
            .padding(end = 8.dp)
            .clickable { onClick.invoke() },
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.clear),
            contentDescription = "clear test",
            modifier = Modifier.size(Constants.ICON_CLEAR_FIELD_SIZE)
        )
    }
}

/**
 * The caller owns the text value and the focus flag, and this composable only reports changes to
 * them.
 */
@Composable
fun TextFieldSearch(
    value: String,
    onValueChange: (String) -> Unit,
    interactionSource: MutableInteractionSource,
    textColor: Color,
    focusRequester: FocusRequester,
    textHasFocus: MutableState<Boolean>,
    placeholder: String,
    onClickMap: () -> Unit
) {
    Row(Modifier) {
        // The weight gives the field whatever width the clear button, spacer and map selector
        // leave.
        Column(Modifier.weight(1f)) {
            TextField(
                value,
                onValueChange,
                Modifier
                    .height(TEXT_FIELD_HEIGHT)
                    .focusRequester(focusRequester)
                    .onFocusChanged {
                        // Because textHasFocus is Compose state, each write here recomposes the
                        // row and shows or hides the clear button and the map selector.
                        textHasFocus.value = it.hasFocus
                    },
                placeholder = { BrandText(placeholder) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                singleLine = true,
                interactionSource = interactionSource,
                colors = BrandTextFieldColors(
                    textColor,
                    unfocusedContainerColor = Color.White,
                    disabledIndicatorColor = Color.White
                )
            )
        }
        // Centres the clear icon vertically within the field height.
        Row(
            Modifier.height(TEXT_FIELD_HEIGHT),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Example: text "  " with focus shows no button because isNotBlank is false, and text
            // "Main" without focus also shows none.
            if (value.isNotBlank() && textHasFocus.value) {
                // Clearing sends an empty string through the same callback as typing, so the
                // caller's update is the only path by which the text changes.
                ClearText { onValueChange("") }
            }
        }
        Spacer(Modifier.width(6.dp))
        // The map shortcut shows only while the field has focus, but the 6dp spacer before it
        // stays in the layout either way.
        if (textHasFocus.value) MapSelector(onClickMap)
    }
}

@Composable
fun SearchDots(rotateDeggres: Float) {
    Column(
        Modifier
            .width(TEXT_FIELD_HEIGHT)
            .height(TEXT_FIELD_HEIGHT * 2)
            .rotate(rotateDeggres),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(12.dp))
        Box(
            Modifier
                .size(18.dp)
                .border(2.dp, COLOR_BLACK, CircleShape)
        )

        // Four equal-weight spacers share the height left after the fixed 98dp of content (12 + 18
        // + 8 + 8 + 8 + 32 + 12). If TEXT_FIELD_HEIGHT were 56dp, the column would be 112dp tall
        // and each gap 3.5dp.
        Spacer(Modifier.weight(1f))

        Box(
            Modifier
                .size(8.dp)
                .background(COLOR_LIGHT_GRAY, CircleShape)
        )

        Spacer(Modifier.weight(1f))

        Box(
            Modifier
                .size(8.dp)
                .background(COLOR_GRAY_2, CircleShape)
        )

        Spacer(Modifier.weight(1f))

        Box(
            Modifier
                .size(8.dp)
                .background(COLOR_GRAY, CircleShape)
        )

        Spacer(Modifier.weight(1f))

        // The icon gets the same rotation again on top of the column's rotation, so its total turn
        // is twice the angle. With 180, the column is upside down and the icon sits at the top
        // with a net 360-degree turn, and flipX is also applied.
        Image(
            imageVector = Icons.Filled.Search,
            contentDescription = "search",
            modifier = Modifier
                .size(32.dp)
                .rotate(rotateDeggres)
                .flipX(),
            colorFilter = ColorFilter.tint(
                BACKGROUND_CIRCLE_ADD_ORDER_HISTORY
            )
        )

        Spacer(Modifier.height(12.dp))
    }
}
