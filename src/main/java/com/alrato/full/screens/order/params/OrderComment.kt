/*
 * Shows a dialog for editing the comment stored on Variables.getInstance().ADDRESS_FROM. A local
 * draft is seeded from that comment. Typing in the field or tapping a suggestion chip from
 * ORDER_COMMENTS changes only the draft. Only the Save button writes the draft back. Save then
 * posts the previous sheet to CURRENT_SHEET_STATE, falling back to OrderParams.
 */
package com.alrato.full.screens.order.params

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandOutlineField
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberKeyboardController
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme

import kotlinx.coroutines.delay
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.clip
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_SELECTABLE

@Composable
fun OrderComment() {
    // The draft is read from ADDRESS_FROM once, when this composable enters composition. Later
    // changes elsewhere are not picked up, and leaving without Save keeps the stored comment as it
    // was.
    val comment = remember {
        mutableStateOf(Variables.getInstance().ADDRESS_FROM.comment)
    }

    // Remembered so the LaunchedEffect and the field's focusRequester modifier share one instance
    // across recompositions.
    val requester = remember {
        FocusRequester()
    }

    // Short delay so the field is attached before it takes focus
    LaunchedEffect(Unit) {
        delay(100)
        requester.requestFocus()
    }

    // Read on every recomposition, not remembered. An empty list hides the whole suggestion row,
    // including its icon.
    val commentSuggests = Variables.getInstance().ORDER_COMMENTS

    // Used only by the Save handler, to close the soft keyboard before the sheet changes.
    val controller = rememberKeyboardController()

    BaseDialog(
        title = "",
        startPadding = 0.dp,
        endPadding = 0.dp
    ) {
        item {
            ComposableSingletonsOrderCommentKt.commentItem(this)
        }

        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Variables.getInstance().DEFAULT_DIALOG_START_PADDING,
                        end = Variables.getInstance().DEFAULT_DIALOG_START_PADDING
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each edit replaces the whole draft. A chip tap also replaces it rather than
                // appending, so typed text is lost when a chip is picked.
                BrandOutlineField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(requester),
                    value = comment.value,
                    hint = stringResource(id = R.string.comment),
                    onValueChange = {
                        comment.value = it
                    }
                )

                Spacer(modifier = Modifier.height(16.dp))
            }

            if (commentSuggests.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 64.dp)
                        .background(Color.White),
                    contentAlignment = Alignment.Center
                ) {
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth(),
                    ) {
                        // The icon is the first row item, so it scrolls away with the chips
                        // instead of staying fixed.
                        item {
                            Image(
                                modifier = Modifier.size(64.dp),
                                painter = painterResource(id = R.drawable.ic_comments),
                                contentDescription = "",
                            )
                        }

                        // Every chip gets the same draft state, so the last chip tapped wins.
                        items(commentSuggests) { suggest ->
                            orderCommentItem(suggest, comment)
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            Box(
                modifier = Modifier
                    .padding(
                        start = Variables.getInstance().DEFAULT_DIALOG_START_PADDING,
                        end = Variables.getInstance().DEFAULT_DIALOG_START_PADDING
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Keyboard first, then the stored comment, then the sheet switch. postValue hands
                // the new sheet to the main thread later, so it takes effect after this handler
                // returns. A null BACK_STACK value falls back to OrderParams.
                BrandButton(onClick = {
                    controller.hide()
                    Variables.getInstance().ADDRESS_FROM.comment = comment.value

                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(SyncProtoRes.BACK_STACK.value ?: BottomSheetEnums.OrderParams)
                }, text = stringResource(id = R.string.save), modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

// A suggested comment; a tap puts it into the field.
@Composable
private fun orderCommentItem(suggest: String, comment: MutableState<String>) {
    // Modifier order shapes the chip. The outer end padding spaces chips apart and stays outside
    // the pill. The clip comes before clickable, so the touch ripple stays inside the circle. The
    // inner padding comes after clickable, so the whole pill takes taps.
    BrandText(
        text = suggest,
        modifier = Modifier
            .padding(end = 8.dp)
            .background(COLOR_SELECTABLE, CircleShape)
            .clip(CircleShape)
            .clickable { comment.value = suggest }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        fontSize = 14
    )
}

@Preview
@Composable
fun OrderCommentPreview() {
    // The preview reads the live Variables singleton, so it shows whatever comment and suggestions
    // that object holds at that moment.
    AndroidTheme {
        OrderComment()
    }
}
