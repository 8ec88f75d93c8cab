/*
 * Renders a modal alert as a white rounded card holding a bold title, a body text and up to two
 * equal-width buttons. The body text is resolved through a chain of defaults: description falls
 * back to message, which falls back to subtitle. So the last of the three the caller sets in that
 * chain is the one shown. Each button's type picks both its fill and its text color through
 * matching when expressions. A click only runs that button's onClick, so closing the dialog is
 * left to the caller.
 */
package com.alrato.full.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_E8
import com.alrato.full.theme.COLOR_GRAY

/**
 * message and description are other names for subtitle.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrandAlertDialog(
    title: String,
    subtitle: String = "",
    subtitleTextAlign: TextAlign = TextAlign.Center,
    positiveButton: BrandAlertDialogButton? = null,
    negativeButton: BrandAlertDialogButton? = null,
    titleAlignment: TextAlign = TextAlign.Center,
    message: String = subtitle,
    description: String = message,
    onDismissRequest: () -> Unit = {}
) {

    // BasicAlertDialog calls onDismissRequest on a back press or a tap outside the card. With the
    // default empty lambda those gestures do nothing, and the dialog stays up until the caller
    // stops composing it.
    BasicAlertDialog(
        onDismissRequest = onDismissRequest
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(32.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White,
                contentColor = COLOR_BLACK
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                BrandText(
                    text = title,
                    fontSize = 18,
                    fontWeight = FontWeight.W600,
                    textAlign = titleAlignment
                )
                Spacer(modifier = Modifier.height(24.dp))

                // Shows description rather than subtitle. For example, subtitle = "A" with message
                // = "B" gives description = "B", so "A" never appears. With every default left
                // empty, an empty text still sits below the 24 dp gap.
                BrandText(
                    text = description,
                    fontSize = 16,
                    fontWeight = FontWeight.W400,
                    textAlign = subtitleTextAlign
                )

                // The gap is added only when at least one button exists, so a dialog without
                // buttons ends right after the body text.
                if (positiveButton != null || negativeButton != null) {
                    Spacer(modifier = Modifier.height(24.dp))
                }

                // The row is always emitted, but with no buttons it has no children and adds no
                // height below the text.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    if (negativeButton != null) {
                        // weight(1f) on each button splits the row. With both buttons present,
                        // each gets half of the width left after the 16 dp spacer. A single button
                        // fills the whole row.
                        BrandButton(
                            text = negativeButton.text,
                            textSize = 14,
                            modifier = Modifier.weight(1f),
                            containerColor = when(negativeButton.type) {
                                // GRAY pairs the light fill with black text, BLACK gives white
                                // text on black, and TRANSPARENT gives gray text with no fill.
                                // These when expressions have no else branch, so adding a new type
                                // stops compilation until it is handled here and in the positive
                                // branch.
                                TypeBrandAlertDialogButton.GRAY -> COLOR_E8
                                TypeBrandAlertDialogButton.BLACK -> COLOR_BLACK
                                TypeBrandAlertDialogButton.TRANSPARENT -> Color.Transparent
                            },
                            contentColor = when(negativeButton.type) {
                                TypeBrandAlertDialogButton.GRAY -> COLOR_BLACK
                                TypeBrandAlertDialogButton.BLACK -> Color.White
                                TypeBrandAlertDialogButton.TRANSPARENT -> COLOR_GRAY
                            },
                            onClick = {
                                negativeButton.onClick()
                            }
                        )
                    }

                    // The spacer is placed only between two buttons, so a lone button is not
                    // pushed off its edge.
                    if (negativeButton != null && positiveButton != null) {
                        Spacer(modifier = Modifier.width(16.dp))
                    }

                    if (positiveButton != null) {
                        // The positive button is emitted after the negative one, so in a
                        // left-to-right layout it sits at the end of the row.
                        BrandButton(
                            text = positiveButton.text,
                            textSize = 14,
                            modifier = Modifier.weight(1f),
                            containerColor = when(positiveButton.type) {
                                TypeBrandAlertDialogButton.GRAY -> COLOR_E8
                                TypeBrandAlertDialogButton.BLACK -> COLOR_BLACK
                                TypeBrandAlertDialogButton.TRANSPARENT -> Color.Transparent
                            },
                            contentColor = when(positiveButton.type) {
                                TypeBrandAlertDialogButton.GRAY -> COLOR_BLACK
                                TypeBrandAlertDialogButton.BLACK -> Color.White
                                TypeBrandAlertDialogButton.TRANSPARENT -> COLOR_GRAY
                            },
                            onClick = {
                                positiveButton.onClick()
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview passes only subtitle, which reaches the body text through the message and
 * description defaults.
 */
@Preview(showBackground = true)
@Composable
private fun BrandAlertDialogPreview() {
    BrandAlertDialog(
        title = "Внимание",
        subtitle = "Выйти из аккаунта?",
        positiveButton = BrandAlertDialogButton(text = "Выйти", type = TypeBrandAlertDialogButton.GRAY, onClick = {}),
        negativeButton = BrandAlertDialogButton(text = "Отмена", type = TypeBrandAlertDialogButton.BLACK, onClick = {})
    )
}
