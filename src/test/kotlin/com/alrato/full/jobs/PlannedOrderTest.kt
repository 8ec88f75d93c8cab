package com.alrato.full.jobs

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** Job 10: a planned order's details, its comment changed, and its cancelling. */
class PlannedOrderTest : OrderSteps() {

    /**
     * Plans an order three hours ahead for the user of [token], from the pin's address to
     * Тверская улица, 1, through the server's API (the app's own time picker confirms nothing).
     */
    private fun planOrder(token: String) {
        val time = System.currentTimeMillis() / 1000 + 3 * 3600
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
        assertTrue(host.shows("Красная площадь, 3") && host.shows("Время подачи автомобиля"))
        host.tap("Комментарий водителю")
        assertTrue(host.runUntil { host.shows("Сохранить") })
        host.enter("Позвоните за 5 минут")
        host.tap("Сохранить")
        assertTrue(host.runUntil { host.shows("Запланированная поездка") && host.shows("Позвоните за 5 минут") })
        assertEquals("Позвоните за 5 минут", server.orders("9010000001").single().from.comment)
    }

    @Test
    fun thePlannedOrderIsCancelled() {
        openPlannedOrder("9010000002")
        host.tap("Отменить заказ")
        assertTrue(host.runUntil { showsAnywhere("Вы действительно хотите отменить заказ?") })
        compose.onNodeWithText("Да").performClick()
        assertTrue(host.runUntil { server.orders("9010000002").single().status == 8 })
        assertTrue(host.runUntil { !host.shows("Запланированная поездка") })
    }
}
