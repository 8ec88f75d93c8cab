package com.alrato.full.jobs

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 6: an order from the map's pin to a searched address, through driver search and the trip to its end. */
class OrderTest : OrderSteps() {

    @Test
    fun anOrderGoesFromDriverSearchThroughTheTripToItsEnd() {
        openMainWithCard("9006000001")
        placeOrder()
        // Driver search: its sheet with the cancel button, until the next poll finds a driver.
        assertTrue(host.runUntil { host.shows("Заказ создан") && searchingDriver() })
        // The progress card: the driver, the route from the pin's address, the price.
        assertTrue(host.runUntil { host.shows("Алексей") && host.shows("Kia Rio") })
        assertTrue(host.shows("Красная площадь, 3") && host.shows("Тверская улица, 1") && host.shows("Стоимость: 118 ₽"))
        assertTrue(host.runUntil { host.shows("В пути") })
        assertTrue(host.runUntil(30_000) { host.shows("Спасибо, заказ оценён") })
    }
}

/** Job 6: the order is cancelled while its driver is sought, or on the way, and the map is the user's again. */
class OrderCancelTest : ActiveOrderSteps() {

    @Test
    fun theOrderIsCancelledWhileTheDriverIsSought() {
        openMainWithCard("9006000002")
        placeOrder()
        // The search tells how it goes.
        assertTrue(host.runUntil { searchingDriver() && host.shows("Ищем водителя…") })
        compose.onNodeWithContentDescription("cancel order").performClick()
        assertTrue(host.runUntil(1_000) { showsAnywhere("Вы уверены, что хотите отменить заказ?") })
        compose.onNodeWithText("Да").performClick()
        assertTrue(host.runUntil { host.shows("Куда поедем?") })
        // No driver comes for it as the server's orders move on.
        host.run(12_000)
        assertFalse(host.shows("Алексей"))
        assertTrue(host.shows("Куда поедем?"))
    }

    @Test
    fun theOrderIsCancelledWhileItsDriverIsOnTheWay() {
        activeOrder("9006000005")
        host.tap("Отменить заказ")
        assertTrue(host.runUntil(1_000) { showsAnywhere("Вы уверены, что хотите отменить заказ?") })
        compose.onNodeWithText("Да").performClick()
        assertTrue(host.runUntil { server.orders("9006000005").single().status == 8 && !host.shows("Отменить заказ") })
        // A finger's tap reaches the search bar: nothing covers the map.
        compose.onNodeWithText("Куда поедем?", useUnmergedTree = true).performClick()
        assertTrue(host.runUntil { host.shows("Карта") })
    }
}

/** Job 6: a second order while the first is under way, and the list of both. */
class ActiveOrdersListTest : OrderSteps() {

    @Test
    fun aSecondOrderJoinsTheListOfActiveOrders() {
        openMainWithCard("9006000003")
        placeOrder()
        assertTrue(host.runUntil { host.shows("Алексей") })
        host.run(1_000)
        host.tap("Новая поездка")
        searchDestination("театр", "Большой театр")
        assertTrue(host.runUntil { host.shows("Эконом") && host.shows(" мин") })
        host.run(1_000)
        host.tap("Заказать")
        assertTrue(host.runUntil { host.shows("→ Большой театр") && host.shows("→ Тверская улица, 1") })
    }
}

/** Job 6: without a bound card the order button asks for one and places no order. */
class OrderWithoutCardTest : OrderSteps() {

    @Test
    fun withoutACardTheOrderAsksToBindOne() {
        openMain("9006000004")
        placeOrder()
        assertTrue(host.runUntil { host.shows("Для создания заказа необходимо добавить и/или привязать вашу банковскую карту.") })
        host.run(6_000)
        assertFalse(host.shows("Заказ создан"))
    }
}
