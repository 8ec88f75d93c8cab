/*
 * Draws a full-screen dimmed overlay that acts out a swipe-to-delete gesture on one card: the card
 * slides left and back without end, uncovering a row with a trash icon and a delete label behind
 * it. The caller passes the card data paired with a vertical position in pixels, and null draws
 * nothing. After the card is measured, its height is written to state and sizes the row, so the
 * row matches the card.
 */
package com.alrato.full.screens.animations

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.CardDrawerInternal
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_SELECTABLE

import ru.alrato.api.data.api.CardData

@Composable
fun AnimationRemoveCard(pair: Pair<CardData, Float>?) {
    // A null pair renders nothing; the return happens before any remembered state is created.
    pair ?: return

    val transition = rememberInfiniteTransition(label = "")
    // The value runs from 0 to 80 over 1000 ms and then back again, so one full back-and-forth
    // cycle takes 2 s; it is used below as dp to shift the card up to 80 dp to the left.
    val offset by transition.animateFloat(
        0f, 80f,
        label = "",
        animationSpec = infiniteRepeatable(
            tween(1000),
            RepeatMode.Reverse
        )
    )
    val density = LocalDensity.current
    // The row uses 48 dp until the first size report from the card replaces it, which triggers
    // recomposition with the real height.
    var cardSize by remember { mutableStateOf(48.dp) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.3f))
            // Swallow taps so they don't reach the content underneath
            .clickWithoutAnimation { }

    ) {
        // The second value of the pair is in pixels and is converted with the current density,
        // e.g. 50 px at density 2 gives a 25 dp downward shift.
        Box(
            Modifier
                .fillMaxWidth()
                .offset(y = with(density) { pair.second.toDp() })
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(cardSize)
                    .background(COLOR_SELECTABLE),
                Arrangement.Start,
                Alignment.CenterVertically
            ) {
                // The weighted spacer pushes the icon column to the right edge, into the gap that
                // opens as the card slides left.
                Spacer(Modifier.weight(1f))
                Spacer(Modifier.width(16.dp))
                Column(
                    Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    Image(
                        painter = painterResource(R.drawable.trash),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(COLOR_GRAY)
                    )
                    BrandText(text = "Удалить", fontSize = 10)
                }
                Spacer(Modifier.width(16.dp))
            }
            // Drawn after the row in the same Box, so it sits on top and hides the row except
            // where the slide uncovers it; it is always marked as selected because its own id is
            // passed.
            CardDrawerInternal(
                Modifier
                    .offset(x = (-offset).dp)
                    // Keep the row behind the card as tall as the card itself
                    .onSizeChanged { cardSize = with(density) { it.height.toDp() } },
                cardData = pair.first,
                selectedPaymentMethod = pair.first.id
            )
        }
    }
}

@Preview
@Composable
private fun AnimationRemoveCardPreview() {
    AnimationRemoveCard(CardData.CASH to 50f)
}
