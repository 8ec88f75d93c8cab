/*
 * Draws one payment-method row and, when cardData.isCard() is true, wraps it in a swipe box whose
 * end-to-start swipe reveals a remove background and calls onLongClick. Non-card entries get the
 * same row with no swipe handling. CardDrawerInternal lays out the icon and printStr text, a
 * crossfade keyed on whether selectedPaymentMethod matches cardData.id, and a divider underneath.
 */
package com.alrato.full.components

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_SELECTABLE
import ru.alrato.api.data.api.CardData

@Composable
fun CardDrawer(
    modifier: Modifier = Modifier,
    cardData: CardData,
    selectedPaymentMethod: String,
    onLongClick: () -> Unit,
    onClick: () -> Unit
) {
    // Records whether the most recently requested swipe target was EndToStart, and is set inside
    // confirmValueChange on every requested change.
    val isSwipeAction = remember { mutableStateOf(false) }
    // Returning false for EndToStart rejects the change, so the state stays Settled and the row
    // springs back after onLongClick runs. Any other target is accepted.
    val swipeState = rememberSwipeToDismissBoxState(
        initialValue = SwipeToDismissBoxValue.Settled,
        confirmValueChange = {
            isSwipeAction.value = it == SwipeToDismissBoxValue.EndToStart
            return@rememberSwipeToDismissBoxState if (isSwipeAction.value) {
                // This runs inside the swipe state's confirmation callback, so the callback fires
                // during the gesture rather than after any dismissal.
                onLongClick()
                false
            } else { //swiping to the end triggers onLongClick instead of dismissing
                true
            }
        })

    // Only card entries can be swiped. For other entries, swipeState is still remembered but never
    // attached to anything.
    if (cardData.isCard()) {
        // enableDismissFromStartToEnd is false, so EndToStart is the only swipe that can reach
        // confirmValueChange with a non-Settled target.
        SwipeToDismissBox(
            state = swipeState, backgroundContent = {
                if (swipeState.dismissDirection == SwipeToDismissBoxValue.EndToStart) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(COLOR_SELECTABLE)
                            .padding(end = 24.dp), contentAlignment = Alignment.Center
                    ) {
                        // CenterEnd puts the icon and label at the right edge, 24dp from the end,
                        // which is the strip an end-to-start swipe uncovers first.
                        Column(modifier = Modifier.align(Alignment.CenterEnd)) {
                            Image(
                                painter = painterResource(R.drawable.trash),
                                contentDescription = null,
                                modifier = Modifier.align(Alignment.CenterHorizontally),
                                colorFilter = ColorFilter.tint(
                                    COLOR_GRAY
                                )
                            )
                            BrandText(text = stringResource(R.string.remove), fontSize = 10)
                        }
                    }
                }
            }, enableDismissFromStartToEnd = false, content = {
                CardDrawerInternal(
                    modifier = modifier,
                    cardData = cardData,
                    selectedPaymentMethod = selectedPaymentMethod,
                    onClick = onClick
                )
            }
        )
    } else {
        // Without the swipe wrapper, onLongClick is never reachable for this entry.
        CardDrawerInternal(
            modifier = modifier,
            cardData = cardData,
            selectedPaymentMethod = selectedPaymentMethod,
            onClick = onClick
        )
    }

}

@Composable
fun CardDrawerInternal(
    modifier: Modifier = Modifier,
    cardData: CardData,
    selectedPaymentMethod: String,
    onClick: (() -> Unit)? = null
) {
    Column(modifier = modifier) {
        // The row is clickable only when onClick is non-null. Because CardDrawerInternal defaults
        // onClick to null, a direct call without one gives a row that cannot be clicked.
        Row(
            modifier = Modifier
                .background(Color.White)
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clickable(enabled = onClick != null) { onClick?.invoke() }
                .padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) makes the icon and text take all the width left over after the trailing
            // crossfade.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .heightIn(min = 56.dp)
                    .weight(1f)
            ) {
                Image(
                    painter = painterResource(cardData.cardIcon),
                    contentDescription = "card icon",
                    modifier = Modifier
                        .size(32.dp)
                        .padding(4.dp)
                )
                BrandText(
                    cardData.printStr(),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp),
                    color = COLOR_BLACK,
                    fontSize = 16
                )
            }

            // targetState is true exactly when selectedPaymentMethod equals cardData.id, for
            // example "cash" against an id of "cash".
            Crossfade(targetState = selectedPaymentMethod == cardData.id, label = "") {
            }
        }
        // The divider sits inside the outer Column, below the white row, so it is drawn for both
        // swipeable and plain entries.
        BaseDivider()
    }
}

@Composable
private fun CardDrawerPreview() {
    val cardData = CardData.CASH
    // Whether this preview shows the swipe wrapper depends on what CardData.CASH.isCard() returns.
    CardDrawer(cardData = cardData, selectedPaymentMethod = "cash", onLongClick = {}, onClick = {})
}
