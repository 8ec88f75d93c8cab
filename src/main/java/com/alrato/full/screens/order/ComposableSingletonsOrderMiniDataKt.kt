/*
 * Provides seven separate divider lambdas for lazy list items. Each one just draws a BaseDivider
 * and ignores its LazyItemScope receiver. Because they are fields of an object, each lambda is
 * created once, and the same instance is passed on every recomposition instead of a new lambda
 * being built each time.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.alrato.full.components.BaseDivider

object ComposableSingletonsOrderMiniDataKt {
    //region Divider
    internal val lambdaMiniDivider1: @Composable (LazyItemScope.() -> Unit) = {
        BaseDivider()
    }

    internal val lambdaMiniDivider2: @Composable (LazyItemScope.() -> Unit) = {
        BaseDivider()
    }

    internal val lambdaMiniDivider3: @Composable (LazyItemScope.() -> Unit) = {
        BaseDivider()
    }

    internal val lambdaMiniDivider4: @Composable (LazyItemScope.() -> Unit) = {
        BaseDivider()
    }

    internal val lambdaMiniDivider5: @Composable (LazyItemScope.() -> Unit) = {
        BaseDivider()
    }

    internal val lambdaMiniDivider6: @Composable (LazyItemScope.() -> Unit) = {
        BaseDivider()
    }

    internal val lambdaMiniDivider7: @Composable (LazyItemScope.() -> Unit) = {
        BaseDivider()
    }
    //endregion
}
