/*
 * Handles a chosen price by recording it in the Variables singleton, refreshing runtimeText
 * through changeInfo, then processing child seats for it in a coroutine on the given scope.
 */
package com.alrato.full.screens.order

import android.content.Context

import androidx.compose.runtime.MutableState

import com.alrato.full.prefs.Variables

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.alrato.api.data.api.PriceData

class PriceSelectedAction(
    private val runtimeText: MutableState<String>,
    private val ctx: Context,
    private val scope: CoroutineScope
) : Function1<PriceData, Unit> {
    override fun invoke(data: PriceData) {
        Variables.Companion.getInstance().SAVED_PRICE_CLASS_AUTO = data.classAuto
        Variables.Companion.getInstance().SELECTED_PRICE = data

        changeInfo(runtimeText, ctx)
        // invoke returns without waiting, so child seat processing runs later on scope.
        scope.launch {
            Variables.Companion.getInstance().processChildSeat(data)
        }
    }
}
