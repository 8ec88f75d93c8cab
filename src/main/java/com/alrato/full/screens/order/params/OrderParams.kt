/*
 * Shows the order details dialog as a list of tappable rows drawn by OrderParamItem: a comment
 * row, an order-for-another-person row, and a planned-time row that appears only for some payment
 * methods. Row contents come from the shared Variables.instance singleton. Taps post a
 * BottomSheetEnums value to SyncProtoRes.CURRENT_SHEET_STATE to switch the bottom sheet. A local
 * flag shows an alert instead when the selected payment method does not allow ordering for someone
 * else.
 */
package com.alrato.full.screens.order.params

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.brand.BrandText
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.utils.getMonthName

import java.text.SimpleDateFormat
import java.util.Locale

import ru.alrato.api.utils.ExceptionCatcher

@Composable
fun OrderParams() {
    val currentContext = LocalContext.current

    // remember reads the selected person only on first composition, so later changes to
    // SELECTED_ANOTHER_PERSON do not update this subtitle while the dialog stays composed. With no
    // selection the value is empty and the row shows only its title.
    val anotherPersonName = remember {
        mutableStateOf<String>(
            Variables.instance.SELECTED_ANOTHER_PERSON?.getNameStr() ?: ""
        )
    }

    val showDialog = remember { mutableStateOf<Boolean>(false) }

    // The initial value "" keeps the planned-time row hidden until the LiveData emits an image
    // key, and each emission recomposes the list.
    val paymentMethodImage = Variables.instance.SELECTED_PAYMENT_METHOD_IMAGE_STATE.observeAsState("")

    BaseDialog(
        title = stringResource(R.string.details),
        content = {
            item {
                Column(
                    Modifier.fillMaxWidth()
                ) {
                    // Before switching to the comment sheet, this posts OrderParams to BACK_STACK.
                    OrderParamItem(
                        R.drawable.comments,
                        stringResource(R.string.comment),
                        subtitle = Variables.instance.ADDRESS_FROM.comment,
                        onClick = {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderComment)
                            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderParams)
                        }
                    )

                    // The guard compares with false on purpose. If no calculation matches the
                    // payment id, find returns null and the sheet still opens. For example, a
                    // method with otherPersonAvailable = true, or an unknown id, goes to
                    // OrderToAnotherPerson, and only an explicit false sets showDialog.
                    OrderParamItem(
                        image = R.drawable.another_person,
                        title = stringResource(R.string.order_to_another),
                        subtitle = anotherPersonName.value,
                        onClick = {
                            val paymentMethod = Variables
                                .instance.SELECTED_PAYMENT_METHOD_STATE.value ?: ""
                            val calculations = Variables.instance.CLIENT_OPTIONS.availableCalculation
                            if (calculations.find { it.id == paymentMethod }?.otherPersonAvailable == false)
                                showDialog.value = true
                            else
                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderToAnotherPerson)
                        }
                    )

                    // Only the image keys "corp" and "work" add the planned-time row.
                    if (listOf("corp", "work").contains(paymentMethodImage.value)) {
                        // This stays empty when no time is selected or formatting fails.
                        // OrderParamItem then takes its single-line branch and shows only the
                        // title.
                        var when_ = ""
                        try {
                            val selectedTime = Variables.instance.SELECTED_TIME_WHEN
                            if (selectedTime != null) {
                                // Three separate formatters split the selected time into day,
                                // month number and a year-plus-time tail, which are reordered
                                // below.
                                val timeFormat =
                                    SimpleDateFormat("yyyy \u0433., HH.mm", Locale.getDefault())
                                    val dayFormat =
                                        SimpleDateFormat("dd", Locale.getDefault())
                                    val monthFormat =
                                        SimpleDateFormat("MM", Locale.getDefault())
                                val year = timeFormat.format(selectedTime) ?: ""
                                val day = dayFormat.format(selectedTime) ?: ""
                                val month = monthFormat.format(selectedTime) ?: ""

                                // All three parts must be non-blank before the label is built.
                                if (year.isNotBlank() && day.isNotBlank() && month.isNotBlank()) {
                                    // Month text "03" becomes index 2 here. Text that does not
                                    // parse gives -1. If getMonthName returns a blank name, when_
                                    // stays empty.
                                    val localizedMonthName =
                                        getMonthName((month.toIntOrNull() ?: 0) - 1, currentContext)
                                    if (localizedMonthName.isNotBlank()) when_ = "$day $localizedMonthName $year"
                                }

                            }
                        } catch (e: Exception) {
                            // A failure is only logged, and the row is still shown with an empty
                            // subtitle.
                            ExceptionCatcher.print(e)
                        }
                        // order_when_invariant is passed as anotherTitle. When a date is set, it
                        // appears as the gray second line in place of the title.
                        OrderParamItem(
                            R.drawable.time,
                            stringResource(R.string.order_when),
                            when_,
                            stringResource(R.string.order_when_invariant),
                            onClick = {
                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderCreatePlanned)
                            }
                        )
                    }
                }
            }
            item { Spacer(Modifier.height(16.dp)) }
        },
    )

    // The alert is composed only while the flag is true. Its Ok button clears the flag, which
    // removes the alert on the next recomposition.
    if (showDialog.value)
        BrandAlertDialog(
            "",
            "У вас нет возможности заказать другому человеку",
            positiveButton = BrandAlertDialogButton(
                "Ok",
                type = TypeBrandAlertDialogButton.GRAY,
                onClick = {
                    showDialog.value = false
                }
            ),
        )
}

/**
 * Draws one row: an icon, a text block and a trailing arrow. The whole row calls onClick when
 * tapped. With a non-blank subtitle it shows two lines, the subtitle and then a gray caption.
 * Otherwise it shows the title alone.
 */
@Composable
fun OrderParamItem(
    image: Int,
    title: String,
    subtitle: String = "",
    anotherTitle: String = "",
    onClick: () -> Unit
) {
    // heightIn keeps every row at least 56dp tall, so one-line and two-line rows share a minimum
    // touch height.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable(onClick = { onClick() }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Image(
            painter = painterResource(id = image),
            contentDescription = "param image",
            modifier = Modifier.size(16.dp)
        )

        // weight(1f) lets the text take the remaining width, which pins the arrow to the end.
        // Ellipsis with maxLines = 1 keeps long values on one line.
        Column(
            Modifier.weight(1f).padding(start = 16.dp)
        ) {
            if(subtitle.isNotBlank()) {
                BrandText(
                    text = subtitle,
                    fontSize = 16,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.height(8.dp))
                // The caption falls back to title when anotherTitle is blank. For example, the
                // comment row shows the comment text above "comment" in gray.
                BrandText(
                    text = anotherTitle.ifBlank { title },
                    color = COLOR_GRAY,
                    fontSize = 12,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            } else {
                BrandText(
                    text = title,
                )
            }
        }

        // The arrow is tinted with COLOR_BLACK whatever the drawable's own color is.
        Image(
            painter = painterResource(id = R.drawable.arrow),
            contentDescription = "arrow open",
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(COLOR_BLACK)
        )

    }

}

/**
 * No subtitle is given, so this preview renders the single-line title branch.
 */
@Composable
@Preview(showBackground = true)
private fun OrderParamItemPreview() {
    AndroidTheme {
        OrderParamItem(
            image = R.drawable.arrow,
            title = "title",
            onClick = {}
        )
    }
}

/**
 * This preview renders OrderParams with whatever Variables.instance holds at preview time.
 */
@Composable
@Preview(showBackground = true)
private fun OrderParamsPreview() {
    AndroidTheme {
        OrderParams()
    }
}
