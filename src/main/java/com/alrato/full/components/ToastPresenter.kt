/*
 * Shows a white pill-shaped toast at the bottom centre of the screen. It slides up while the
 * message is non-blank and slides back down when the message turns blank. The text comes from a
 * remembered copy of the last non-blank message, which an effect keyed on the message keeps up to
 * date. The three previews render a long, an empty and a short message.
 */
package com.alrato.full.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText

@Composable
fun ToastPresenter(
    message: String,
    paddingBottomAdd: Dp = 0.dp,
) {
    // Keeps the last non-blank message so the text stays visible during the exit animation
    val bundleMessage = remember {
        mutableStateOf("")
    }
    // This runs again on every change of message and skips blank values, so a cleared message
    // leaves the old text in place.
    LaunchedEffect(key1 = message) {
        if (message.isNotBlank()) {
            bundleMessage.value = message
        }
    }
    // The box is inset above the navigation bar by 48dp plus paddingBottomAdd; for example, 16.dp
    // puts the toast 64dp above the bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(bottom = 48.dp + paddingBottomAdd), contentAlignment = Alignment.BottomCenter
    ) {
        // An offset equal to the toast's own height starts it just below its resting spot. It
        // enters over 400ms and leaves the same way over 300ms.
        AnimatedVisibility(
            visible = message.isNotBlank(), enter = slideInVertically(
                animationSpec = tween(
                    durationMillis = 400, easing = LinearOutSlowInEasing
                ), initialOffsetY = { it }), exit = slideOutVertically(
                animationSpec = tween(
                    300, easing = FastOutLinearInEasing
                ), targetOffsetY = { it })
        ) {

            // This caps the toast at 80% of the available width, so long text wraps there while
            // short text gives a narrower pill.
            Box(
                modifier = Modifier.fillMaxWidth(.8f), contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .shadow(4.dp, CircleShape)
                        .clip(CircleShape)
                        .background(Color.White, CircleShape), contentAlignment = Alignment.Center
                ) {
                    // This reads the remembered copy, not message, so the text is still shown
                    // while the toast slides out.
                    BrandText(
                        text = bundleMessage.value, modifier = Modifier.padding(16.dp, 8.dp),
                        fontSize = 14,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
fun ToastPresenterPreview() {
    // A long message that shows wrapping inside the 80% width.
    ToastPresenter(
        "some message from errorsome message from errorsome message from errorsome message from error", 0.dp
    )
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
fun ToastPresenterZeroPreview() {
    // A blank message keeps the toast hidden, so this preview shows no toast.
    ToastPresenter(
        "", 0.dp
    )
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
fun ToastPresenterSimpleTextPreview() {
    ToastPresenter(
        "test message", 0.dp
    )
}
