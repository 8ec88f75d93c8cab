/*
 * Holds UI helpers: a phone-mask routine for text fields, lookups of localized day and month names
 * from string-array resources, and font-size helpers that cancel the system font scale and shrink
 * text on shorter screens. processPhone compares the previous and new field values on each edit
 * and reports the masked result through onFieldChange. The size helpers all lead to the private
 * Float overload or the Float property, which read screen height and density from the composition,
 * so they must run inside a composable.
 */
package com.alrato.full.utils

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.alrato.full.R

import ru.alrato.api.parsePhone

// Applies the "+7 (XXX) XXX XX XX" mask while digits are typed one by one.
fun processPhone(
    keyboardController: SoftwareKeyboardController?,
    value: TextFieldValue,
    field: TextFieldValue,
    onFieldChange: (value: TextFieldValue) -> Unit,
    onEnd:() -> Unit,
) {
    // A shorter new text is a deletion, and it is passed through unmasked so the user can erase
    // mask characters.
    if (field.text.length < value.text.length) {
        onFieldChange(field)
        return
    }

    if (field.text.length != value.text.length) {
        // A jump of more than one character is handled as a paste, where the old text is stripped
        // from the new one and the rest is parsed with parsePhone.
        if (field.text.length - value.text.length > 1) {
            val number = field.text.replaceFirst(value.text, "").parsePhone().toString()
            onFieldChange(TextFieldValue(number, TextRange(number.length)))
            return
        }

        var phone = field.text
        val lastSymbol = phone.lastOrNull()?.toString() ?: ""
        // Only a digit at the end triggers masking, and any other single-character insertion is
        // dropped because onFieldChange is never called.
        if (lastSymbol.toIntOrNull() != null) {

            // The old length tells where the new digit landed, and mask characters are placed
            // before it; for example, old "+7 (912" has length 7, so typing 3 gives "+7 (9123",
            // which becomes "+7 (912) 3".
            when (value.text.length) {
                0 -> phone = "+7 ($phone"
                1 -> {
                    phone = "${phone.substring(0, phone.lastIndex)}7 ($lastSymbol"
                }
                2 -> {
                    phone = "${phone.substring(0, phone.lastIndex)} ($lastSymbol"
                }
                3 -> {
                    phone = "${phone.substring(0, phone.lastIndex)}($lastSymbol"
                }
                6 -> phone = "$phone) "
                7 -> phone = "${phone.substring(0, phone.lastIndex)}) $lastSymbol"
                8 -> phone = "${phone.substring(0, phone.lastIndex)} $lastSymbol"
                11 -> phone = "${phone} "
                12 -> phone = "${phone.substring(0, phone.lastIndex)} $lastSymbol"
                14 -> phone = "${phone} "
                15 -> phone = "${phone.substring(0, phone.lastIndex)} $lastSymbol"
                // At old length 18 the mask is full, so the extra digit is discarded by restoring
                // the old text.
                18 -> {
                    phone = value.text
                }
            }
            onFieldChange(TextFieldValue(phone, TextRange(phone.length)))

            // Reaching the full 18-character mask fires onEnd and hides the keyboard.
            if (phone.length >= 18) {
                onEnd()
                keyboardController?.hide()
            }
        }
    }
}

/**
 * Indices are zero-based positions in the string arrays, and an out-of-range index yields an empty
 * string rather than throwing.
 */
fun getDayNameOfWeek(day: Int, context: Context): String {
    return context.resources.getStringArray(R.array.days_short).getOrNull(day) ?: ""
}

fun getMonthName(month: Int, context: Context): String {
    return context.resources.getStringArray(R.array.full_months).getOrNull(month) ?: ""
}

fun getMonthShortName(month: Int, context: Context): String {
    return context.resources.getStringArray(R.array.short_months).getOrNull(month) ?: ""
}

@Composable
fun getAdoptFontSize(defaultFontSize: Int): TextUnit {
    return getAdoptFontSize(defaultFontSize.toFloat())
}

val Int.nonScaledSp: TextUnit
    @Composable
    get() = this.toFloat().nonScaledSp

/**
 * The JvmName annotations give these members distinct JVM signatures from the same-named
 * functions.
 */
@get:JvmName("adoptFontSizeOf")
val Int.adoptFontSize: TextUnit
    @Composable
    get() = getAdoptFontSize(this)

@JvmName("nonScaledSpOf")
@Composable
fun Int.getNonScaledSp() = nonScaledSp

@JvmName("nonScaledSpFor")
@Composable
fun getNonScaledSp(value: Int) = value.nonScaledSp

// Font size in sp that ignores the system font scale.
val Float.nonScaledSp: TextUnit
    @Composable
    get() {
        val density = LocalDensity.current

        // Dividing by fontScale cancels user scaling, so at fontScale 1.3 a value of 13f becomes
        // 10sp, which renders like 13sp at scale 1.
        return (this / density.fontScale).sp
    }

@Composable
private fun getAdoptFontSize(defaultFontSize: Float): TextUnit {
    // Heights of 600–699dp scale sizes to 86% and 700–800dp to 91%, and anything else keeps the
    // default, so 14 at 650dp becomes 12.04 before scale removal.
    val screenHeight = LocalConfiguration.current.screenHeightDp
    return when {
        screenHeight in 600..699 -> {
            return (defaultFontSize * 0.86f).nonScaledSp
        }
        screenHeight in 700..800 -> {
            return (defaultFontSize * 0.91f).nonScaledSp
        }
        else -> defaultFontSize.nonScaledSp
    }
}

/**
 * Converts a zero-based month from 0 to 11 into its one-based number, and any other input returns
 * 0.
 */
fun getIntMonth(month: Int): Int {
    return when (month) {
        0 -> 1
        1 -> 2
        2 -> 3
        3 -> 4
        4 -> 5
        5 -> 6
        6 -> 7
        7 -> 8
        8 -> 9
        9 -> 10
        10 -> 11
        11 -> 12
        else -> 0
    }
}
