package com.alrato.full.jobs

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.TaxiServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

/** Job 10: a planned order's details, its time, comment and destination changed, and its cancelling. */
class PlannedOrderTest : OrderSteps() {

    /**
     * Plans an order for tomorrow at noon for the user of [token], from the pin's address to
     * Тверская улица, 1, through the server's API (the app offers a time only with a company's
     * payment method, which no user here has).
     */
    private fun planOrder(token: String) {
        val noon = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }
        val time = noon.timeInMillis / 1000
        val body = """{"data":{"address_from":{"address":"Красная площадь, 3","city_name":"Москва","geopoint":{"latitude":55.7558,"longitude":37.6177}},
            "address_to":[{"address":"Тверская улица, 1","city_name":"Москва","geopoint":{"latitude":55.7577,"longitude":37.6133}}],"time_when":$time}}"""
        val connection = URL(server.apiUrl + "orders/create").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", token)
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    /** As [phone], with one order planned: "Мои заказы", the planned tab, the order's details. */
    private fun openPlannedOrder(phone: String) {
        planOrder(signIn(phone))
        openMain(phone)
        host.tap("Мои заказы")
        assertTrue(host.runUntil { host.shows("Запланированные") })
        host.tap("Запланированные")
        assertTrue(host.runUntil { host.shows("Тверская улица, 1") })
        host.tap("Тверская улица, 1")
        assertTrue(host.runUntil { host.shows("Запланированная поездка") && host.shows("Эконом") })
    }

    @Test
    fun thePlannedOrderShowsItsDetailsAndItsCommentChanges() {
        openPlannedOrder("9010000001")
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") && host.shows("Время подачи автомобиля") })
        host.tap("Комментарий водителю")
        assertTrue(host.runUntil { host.shows("Сохранить") })
        host.enter("Позвоните за 5 минут")
        host.tap("Сохранить")
        assertTrue(host.runUntil { host.shows("Запланированная поездка") && host.shows("Позвоните за 5 минут") })
        assertEquals("Позвоните за 5 минут", server.orders("9010000001").single().from.comment)
    }

    @Test
    fun thePickupTimeOfAPlannedOrderMovesByAnHour() {
        openPlannedOrder("9010000003")
        val before = server.orders("9010000003").single().timeWhen!!
        val hour = Calendar.getInstance().apply { timeInMillis = before * 1000 }.get(Calendar.HOUR_OF_DAY)
        host.tap("Время подачи автомобиля")
        assertTrue(host.runUntil { host.shows("Готово") })
        // The wheels stand at the order's time; the hour wheel (the second of the three) turns.
        val wheels = compose.onAllNodes(hasScrollToIndexAction(), useUnmergedTree = true).fetchSemanticsNodes().sortedBy { it.boundsInRoot.left }
        val hourWheel = wheels[wheels.size - 2]
        compose.onNode(SemanticsMatcher("the hour wheel") { it.id == hourWheel.id }, useUnmergedTree = true)
            .performScrollToIndex(hour + 1)
        host.run(1_000)
        host.tap("Готово")
        assertTrue(host.runUntil { server.orders("9010000003").single().timeWhen != before })
        // The wheels pick whole minutes.
        assertEquals(3600L, server.orders("9010000003").single().timeWhen!! - before / 60 * 60)
    }

    @Test
    fun theDestinationOfAPlannedOrderChanges() {
        openPlannedOrder("9010000004")
        host.tap("Тверская улица, 1")
        assertTrue(host.runUntil { host.shows("Адреса") && host.shows("Готово") })
        host.tap("Тверская улица, 1")
        assertTrue(host.runUntil { host.shows("Введите адрес") })
        host.enter("Арбат")
        assertTrue(host.runUntil { host.shows("улица Арбат, 10") })
        host.tap("улица Арбат, 10")
        assertTrue(host.runUntil { host.shows("Адреса") && host.shows("улица Арбат, 10") })
        host.tap("Готово")
        assertTrue(host.runUntil { server.orders("9010000004").single().to.map { it.address } == listOf("улица Арбат, 10") })
    }

    @Test
    fun thePlannedOrderIsCancelled() {
        openPlannedOrder("9010000002")
        // "Нет" keeps the order.
        host.tap("Отменить заказ")
        assertTrue(host.runUntil { showsAnywhere("Вы действительно хотите отменить заказ?") })
        compose.onNodeWithText("Нет").performClick()
        host.run(2_000)
        assertEquals(TaxiServer.STATUS_PLANNED, server.orders("9010000002").single().status)
        assertTrue(host.shows("Запланированная поездка"))
        host.tap("Отменить заказ")
        assertTrue(host.runUntil { showsAnywhere("Вы действительно хотите отменить заказ?") })
        compose.onNodeWithText("Да").performClick()
        assertTrue(host.runUntil { server.orders("9010000002").single().status == 8 })
        assertTrue(host.runUntil { !host.shows("Запланированная поездка") })
    }
}
