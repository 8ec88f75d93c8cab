/*
 * Draws four equal-width boxes that show the digits of an SMS code, one string per box. All four
 * boxes share one FocusRequester: tapping any of them requests focus on it and then opens the soft
 * keyboard. The border of each box depends on three things: whether there is an error, whether
 * that box has a symbol, and whether all four codes are filled.
 */
package com.alrato.full.screens.core.login

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.FIELD_ERROR_COLOR

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LoginEnterSmsCodeDrawCodeBox(
    code1: String,
    code2: String,
    code3: String,
    code4: String,
    focusRequester: FocusRequester,
    hasError: Boolean = false,
) {
    val scope = rememberCoroutineScope()
    val softKeyboardController = LocalSoftwareKeyboardController.current
    // The remembered state takes its first value from the codes. The LaunchedEffect, keyed on all
    // four codes, recomputes it whenever any code changes. Plain remember without keys would
    // otherwise keep the first value.
    var hasAllFocus by remember { mutableStateOf(calculateFocus(code1, code2, code3, code4)) }
    LaunchedEffect(code1, code2, code3, code4) {
        hasAllFocus = calculateFocus(code1, code2, code3, code4)
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Each tap launches a coroutine that waits 100 ms between requesting focus and showing the
        // keyboard. If no keyboard controller is available, only the focus request happens.
        DrawCodeBox(Modifier.weight(1F), symbol = code1, hasError = hasError, hasAllFocus = hasAllFocus) {
            scope.launch {
                focusRequester.requestFocus()
                delay(100)
                softKeyboardController?.show()
            }
        }
        DrawCodeBox(Modifier.weight(1F), symbol = code2, hasError = hasError, hasAllFocus = hasAllFocus) {
            scope.launch {
                focusRequester.requestFocus()
                delay(100)
                softKeyboardController?.show()
            }
        }
        DrawCodeBox(Modifier.weight(1F), symbol = code3, hasError = hasError, hasAllFocus = hasAllFocus) {
            scope.launch {
                focusRequester.requestFocus()
                delay(100)
                softKeyboardController?.show()
            }
        }
        DrawCodeBox(Modifier.weight(1F), symbol = code4, hasError = hasError, hasAllFocus = hasAllFocus) {
            scope.launch {
                focusRequester.requestFocus()
                delay(100)
                softKeyboardController?.show()
            }
        }
    }
}

/**
 * Returns true only when none of the four strings is blank; whitespace-only counts as blank.
 * Example: "1","2","","4" gives false, and "1","2","3","4" gives true.
 */
private fun calculateFocus(
    code1: String,
    code2: String,
    code3: String,
    code4: String,
): Boolean {
    return !(code1.isBlank() || code2.isBlank() || code3.isBlank() || code4.isBlank())
}

@Composable
fun DrawCodeBox(
    modifier: Modifier = Modifier,
    symbol: String,
    hasError: Boolean = false,
    hasAllFocus: Boolean = false,
    onClick: () -> Unit,
) {
    // An error overrides everything else. Otherwise a filled box is black only while some code is
    // still blank, and all other cases use COLOR_B3. Example: codes "1","2","","" give black
    // borders on boxes 1–2 and B3 on boxes 3–4. Once all four are filled, every box returns to B3.
    // Colour changes are animated.
    val borderColor by animateColorAsState(
        if (hasError) FIELD_ERROR_COLOR
        else if (symbol.isNotBlank() && !hasAllFocus) COLOR_BLACK
        else COLOR_B3,
        label = ""
    )
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .border(1.dp, borderColor, RoundedCornerShape(30F))
                .clip(RoundedCornerShape(30F))
                .combinedClickable { onClick.invoke() },
            contentAlignment = Alignment.Center,
        ) {
            // This checks for an exact empty string, not isBlank. A whitespace symbol is therefore
            // drawn as text, yet its border is chosen as if the box were empty.
            if (symbol != "") BrandText(symbol, color = COLOR_BLACK)
            else Box(modifier = Modifier)
        }
    }
}

@Preview
@Composable
private fun DrawCodeBoxPreview() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Uses the defaults hasError = false and hasAllFocus = false, so the two filled boxes get
        // black borders.
        DrawCodeBox(Modifier.weight(1F), symbol = "1") {}
        DrawCodeBox(Modifier.weight(1F), symbol = "1") {}
        DrawCodeBox(Modifier.weight(1F), symbol = "") {}
        DrawCodeBox(Modifier.weight(1F), symbol = "") {}
    }
}

@Preview
@Composable
private fun LoginEnterSmsCodeComponentPreview() {
    // All four codes are filled, so every box shows the B3 border.
    LoginEnterSmsCodeDrawCodeBox(
        "1", "1", "1", "1", FocusRequester()
    )
}
