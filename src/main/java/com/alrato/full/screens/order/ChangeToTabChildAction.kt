/*
 * Invoked with no arguments, switches the order view model to its child tab.
 */
package com.alrato.full.screens.order

import com.alrato.full.models.OrderViewModel

class ChangeToTabChildAction(private val viewModel: OrderViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.changeToTabChild()
    }
}
