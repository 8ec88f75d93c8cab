/*
 * Holds shared composable lambdas as top-level values, so callers pass the same instance as column
 * content, a button slot or lazy-list item content. None takes an argument beyond its receiver
 * scope.
 */
package com.alrato.full.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.FIELD_ERROR_COLOR

/**
 * The ColumnScope receiver lets this block run as the body of a Column.
 */
internal val baseDialogColumnLambda: @Composable ColumnScope.() -> Unit = {
    BrandText("Some text")
}

/**
 * The button stretches to the full width of its parent.
 */
internal val baseDialogButtonLambda: @Composable () -> Unit = {
    BrandButton(text = "Test", onClick = { }, modifier = Modifier.fillMaxWidth())
}

internal val baseDialogLazyItemLambda: @Composable LazyItemScope.() -> Unit = {
    BrandText("Hello world")
}

/**
 * Shows the localized remove label in the error color, bold at size 18. Padding is applied before
 * clickable, so the 16 dp bottom gap lies outside the clickable area.
 */
internal val baseDialogRemoveLambda: @Composable () -> Unit = {
    BrandText(
        text = stringResource(id = R.string.remove),
        color = FIELD_ERROR_COLOR,
        fontSize = 18,
        weight = FontWeight.Bold,
        modifier = Modifier
        .padding(bottom = 16.dp)
        .clickable { },)
}

internal val baseDialogRemoveItemLambda: @Composable LazyItemScope.() -> Unit = {
    BrandText("Hello world")
}

internal val baseDialogLazyItemTwoLambda: @Composable LazyItemScope.() -> Unit = {
    BrandText("Hello world")
}
