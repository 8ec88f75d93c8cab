/*
 * Provides a shared composable that draws a 24 dp selection indicator, picking its drawable from a
 * Boolean argument.
 */
package com.alrato.full.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.alrato.full.R

/**
 * A true argument shows card_selected and false shows card_unselected; only the painter differs
 * between the branches.
 */
internal val cardDrawerSelectionLambda: @Composable (Boolean) -> Unit = {
    if (it) {
        Image(
            painter = painterResource(id = R.drawable.card_selected),
            contentDescription = "selected method",
            modifier = Modifier.size(24.dp)
        )
    } else {
        Image(
            painter = painterResource(id = R.drawable.card_unselected),
            contentDescription = "selected method",
            modifier = Modifier.size(24.dp)
        )
    }
}
