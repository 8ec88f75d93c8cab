package com.alrato.full.jobs

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 5: the order configuration: tariffs and prices for the route, the comment, child seats, the payment method, an order for another person. */
class OrderConfigTest : AppTest() {

    @Test
    fun theRouteIsPricedForEachTariffWithTheAppsDiscount() {
        orderTo("9005000001")
        // Each tariff prices the route's length and time on the roads; the app shows its discount too.
        listOf("Эконом", "149 ₽", "124 ₽", "Комфорт", "217 ₽", "208 ₽", "Бизнес", "407 ₽").forEach { assertTrue(it, host.shows(it)) }
    }

    @Test
    fun aCommentToTheDriverIsKeptInTheOrderDetails() {
        orderTo("9005000002")
        tapRightOf("Заказать")
        assertTrue(host.runUntil { host.shows("Детали заказа") })
        host.tap("Комментарий")
        assertTrue(host.runUntil { host.shows("Сохранить") })
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Подъезд 2")
        host.tap("Сохранить")
        assertTrue(host.runUntil { host.shows("Детали заказа") && host.shows("Подъезд 2") })
    }

    @Test
    fun theCommentOfAnEarlierOrderFromThePickupIsOffered() {
        // An earlier order from the pin's address, with its comment, cancelled since.
        val token = signIn("9005000007")
        val stop = """{"address":"Красная площадь, 3","city_name":"Москва","comment":"Шлагбаум у арки","geopoint":{"latitude":55.7547,"longitude":37.6215}}"""
        val order = call(token, "orders/create", """{"data":{"address_from":$stop,"address_to":[$stop]}}""")
        call(token, "orders/cancel", """{"order_id":"${JsonParser.parseString(order).asJsonObject["result"].asJsonObject["id"].asString}"}""")
        orderTo("9005000007")
        tapRightOf("Заказать")
        assertTrue(host.runUntil { host.shows("Детали заказа") })
        host.tap("Комментарий")
        assertTrue(host.runUntil { host.shows("Сохранить") && host.shows("Шлагбаум у арки") })
        host.tap("Шлагбаум у арки")
        host.tap("Сохранить")
        assertTrue(host.runUntil { host.shows("Детали заказа") && host.shows("Шлагбаум у арки") })
    }

    @Test
    fun childSeatsAreChosenOnTheirTab() {
        orderTo("9005000003")
        host.tap("С детьми")
        // On the children's tab the order waits for a seat.
        assertTrue(host.runUntil { host.shows("Добавить кресло") })
        host.tap("Добавить кресло")
        assertTrue(host.runUntil { host.shows("Добавить детское кресло") && host.shows("Бустер 15–36 кг") })
        host.tap("Бустер 15–36 кг")
        host.run(1_000)
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Кресло 1шт:") && host.shows("Заказать") })
    }

    @Test
    fun withoutACardThePaymentMethodAsksToBindOne() {
        orderTo("9005000004")
        compose.onNodeWithContentDescription("payment method").performClick()
        assertTrue(host.runUntil { host.shows("Привязать карту") })
    }

    @Test
    fun anotherPersonCanBeNamedForTheOrderButNotTheUser() {
        orderTo("9005000005")
        tapRightOf("Заказать")
        assertTrue(host.runUntil { host.shows("Детали заказа") })
        host.tap("Заказ другому человеку")
        assertTrue(host.runUntil { host.shows("Номер телефона") })
        compose.onNode(hasSetTextAction()).performTextInput("9005000005")
        host.tap("Добавить")
        host.run(1_000)
        // The warning is a dialog of its own, over the sheet.
        compose.onNodeWithText("Нельзя указывать свой номер").assertIsDisplayed()
        compose.onNodeWithText("Ok").performClick()
        host.run(1_000)
        compose.onNode(hasSetTextAction()).performTextReplacement("9005550505")
        host.tap("Добавить")
        assertTrue(host.runUntil { host.shows("Заказать") && !host.shows("Номер телефона") })
        tapRightOf("Заказать")
        assertTrue(host.runUntil { host.shows("Детали заказа") && host.shows("+7 (900) 555 05 05") })
    }

    @Test
    fun aSecondTapOnATariffDescribesItsCarClass() {
        orderTo("9005000006")
        // A finger's double tap, the two taps at once: the app counts a second tap only within
        // 300 ms of real time.
        compose.onAllNodesWithText("Комфорт").onFirst().performTouchInput { doubleClick() }
        assertTrue(host.runUntil { host.shows("Комфорт: от ") })
    }
}
