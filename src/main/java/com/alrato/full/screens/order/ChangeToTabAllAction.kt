/*
 * Invoked with no arguments, switches the order view model to its all tab.
 */
package com.alrato.full.screens.order

import com.alrato.full.models.OrderViewModel

class ChangeToTabAllAction(private val viewModel: OrderViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.changeToTabAll()
    }
}
