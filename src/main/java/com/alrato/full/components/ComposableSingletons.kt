/*
 * Keeps one stored composable lambda that lays out two HintItem calls in a centered column with a
 * spacer between them; it is built once, when the object is first used, and is visible only inside
 * this module.
 */
package com.alrato.full.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object `ComposableSingletons$HintItemKt` {

    // Two hints stacked vertically on a black full-screen background
    internal val `lambda$-1969453099`: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxSize().background(Color.Black),
            verticalArrangement = Arrangement.Center
        ) {
            // The second argument is an empty lambda, so whatever HintItem does with it has no
            // effect here.
            HintItem(
                "\u041e\u043a\u043d\u043e \u043c\u043e\u0436\u043d\u043e \u0440\u0430\u0437\u0432\u0435\u0440\u043d\u0443\u0442\u044c \u043f\u043e\u0442\u044f\u043d\u0443\u0432 \u0441\u043d\u0438\u0437\u0443 \u0432\u0432\u0435\u0440\u0445",
                {}
            )
            // The column centers its children as a single block, so both items and this 16dp gap
            // together stay centered on screen.
            Spacer(Modifier.height(16.dp))
            // Same call shape as the first item, with its own text and another lambda that does
            // nothing.
            HintItem(
                "\u0417\u0434\u0435\u0441\u044c \u0432\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u043e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0437\u0430\u043a\u0430\u0437, \u043f\u043e\u0437\u0432\u043e\u043d\u0438\u0442\u044c \u0432\u043e\u0434\u0438\u0442\u0435\u043b\u044e \u0438 \u0442.\u0434.",
                {}
            )
        }
    }
}
