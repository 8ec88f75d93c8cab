/*
 * Renders one row of a lazy list of prices. It takes the entry at the given index, compares its
 * classAuto with the current selection to decide highlighting, and hands both to DrawAuto with a
 * shared click action.
 */
package com.alrato.full.screens.order

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.alrato.full.screens.order.autodrawer.DrawAuto
import kotlinx.coroutines.CoroutineScope
import ru.alrato.api.data.api.PriceData

class ConfigOrderInfoItem(
    private val items: List<PriceData>,
    private val ctx: Context,
    private val coroutineScope: CoroutineScope,
    private val selectedPrice: State<PriceData?>,
    private val runtimeText: MutableState<String>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, since the list is indexed directly and an out-of-range
        // index throws.
        val data = items[index]
        val selected = selectedPrice.value
        // Entries match by classAuto alone, so every entry sharing the selected classAuto is
        // highlighted. A null selection highlights none.
        val isActive = selected != null && data.classAuto == selected.classAuto
        // The action survives recomposition and is rebuilt only when ctx or coroutineScope change,
        // not when runtimeText changes.
        val action = remember(ctx, coroutineScope) {
            PriceSelectedAction(
                runtimeText = runtimeText,
                ctx = ctx,
                scope = coroutineScope
            )
        }

        DrawAuto(
            priceData = data,
            isSelected = isActive,
            onClickCar = action
        )
    }
}
