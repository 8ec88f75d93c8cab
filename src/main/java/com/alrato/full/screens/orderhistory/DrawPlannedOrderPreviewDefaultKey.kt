/*
 * Key function for PreOrder items that returns null whatever item it receives.
 */
package com.alrato.full.screens.orderhistory

import ru.alrato.api.data.api.order.preorder.PreOrder

internal object DrawPlannedOrderPreviewDefaultKey: (PreOrder) -> Any? {
    override fun invoke(item: PreOrder): Any? {
        return null
    }
}
