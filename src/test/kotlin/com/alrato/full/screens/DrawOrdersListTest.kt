/*
 * Checks that choosing an active order with no saved data leaves the saved order 41 untouched and
 * resets the current order.
 */
package com.alrato.full.screens

import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.alrato.api.data.api.ActiveOrder
import ru.alrato.api.data.api.order.OrderFullInfo

/** Job 6: switching between the active orders in their list. */
@RunWith(RobolectricTestRunner::class)
class DrawOrdersListTest {

    @Test
    fun switchingToAnOrderNotYetLoadedKeepsTheSavedOne() {
        val saved = OrderFullInfo(_id = "41", _classAutoName = "Эконом")
        SyncProtoRes.SAVED_ORDERS["41"] = saved
        Variables.getInstance().CURRENT_ORDER_DATA = saved

        // Order 42 has no entry in SAVED_ORDERS.
        processDataOnClickOrder(ActiveOrder(_orderId = "42"))

        assertEquals("41", SyncProtoRes.SAVED_ORDERS["41"]?.id)
        assertEquals("Эконом", SyncProtoRes.SAVED_ORDERS["41"]?.classAutoName)
        // An empty id shows the current order was cleared rather than kept as 41.
        assertEquals("", Variables.getInstance().CURRENT_ORDER_DATA.id)
    }
}
