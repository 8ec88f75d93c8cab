package com.alrato.full.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Job 14: the support screen: the support phone and the FAQ. */
class SupportTest : AppTest() {

    @Test
    fun dialsTheSupportPhoneAndOpensOneFaqAnswerAtATime() {
        openSupport("9001400001")
        host.tap("Позвонить в поддержку")
        assertEquals(Intent.ACTION_DIAL, host.outside.last().action)
        assertEquals("tel:+78005553535", host.outside.last().dataString)

        host.tap("Вопросы и ответы")
        assertTrue(host.runUntil { host.shows("Как заказать такси?") })
        host.tap("Как заказать такси?")
        assertTrue(host.runUntil { host.shows("нажмите «Заказать»") })
        host.tap("Как отменить заказ?")
        assertTrue(host.runUntil { host.shows("нажмите «Отменить заказ»") && !host.shows("нажмите «Заказать»") })
    }
}

/** Job 14: a message to support with an attached file, sent only with a valid email. */
class SupportMessageTest : AppTest() {

    @Test
    fun sendsAMessageWithAnAttachedFileOnceTheEmailIsValid() {
        openSupport("9001400003")
        host.tap("Написать в поддержку")
        assertTrue(host.runUntil { host.shows("Загрузить файл") })
        write("rider@", "Водитель был вежлив")
        host.tap("Отправить")
        host.run(2_000)
        assertTrue(host.shows("Загрузить файл"))
        assertFalse(server.messages.any { it.phone == "9001400003" })

        compose.onAllNodes(hasSetTextAction())[0].performTextInput("example.com")
        host.tap("Загрузить файл")
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "check.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(host.current).receiveResult(host.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(host.runUntil { host.shows("check.jpg") })
        host.tap("Отправить")
        assertTrue(host.runUntil { server.messages.any { it.phone == "9001400003" } })
        val message = server.messages.last { it.phone == "9001400003" }
        assertEquals("Эл.почта: rider@example.com. Комментарий: Водитель был вежлив", message.text)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), message.file)
    }
}

/** Job 14: a problem with a past trip, reported to support from the trip's details. */
class SupportProblemTest : AppTest() {

    @Test
    fun reportsAProblemWithAPastTrip() {
        // A trip paid by card, cancelled once a driver had taken it.
        val token = signIn("9001400005")
        call(token, "cards/bind", "token=$token&number=4111111111111111", "application/x-www-form-urlencoded")
        val card = Regex("\"id\":\"(\\d+)\"").findAll(call(token, "options")).map { it.groupValues[1] }.first { it != "1" }
        val id = call(token, "orders/create", """{"data":{"calculation_id":"$card","address_from":{"address":"Тверская улица, 1","city_name":"Москва","geopoint":{"latitude":55.7577,"longitude":37.6133}},"address_to":[{"address":"ГУМ","city_name":"Москва","geopoint":{"latitude":55.7547,"longitude":37.6215}}]}}""")
            .substringAfter("\"id\":\"").substringBefore("\"")
        call(token, "sync")
        call(token, "orders/cancel", """{"order_id":"$id"}""")
        openMain("9001400005")
        compose.onNodeWithContentDescription("menu_drawer").performClick()
        assertTrue(host.runUntil { host.shows("Мои заказы") })
        host.tap("Мои заказы")
        assertTrue(host.runUntil { host.shows("ГУМ") })
        host.tap("Подробнее")
        assertTrue(host.runUntil { host.shows("Помощь") })
        host.tap("Помощь")
        assertTrue(host.runUntil { host.shows("Забытые вещи") })
        host.tap("Забытые вещи")
        assertTrue(host.runUntil { host.shows("Загрузить файл") })
        write("rider@example.com", "Оставил зонт")
        host.tap("Отправить")
        assertTrue(host.runUntil { server.messages.any { it.phone == "9001400005" } })
        val message = server.messages.last { it.phone == "9001400005" }
        assertEquals("3", message.problemId)
        assertEquals(id, message.orderId)
    }

    /** A request of the app's API as [token]'s user, with [body] a POST. */
    private fun call(token: String, path: String, body: String? = null, type: String = "application/json"): String {
        val connection = URL(server.apiUrl + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", token)
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", type)
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.bufferedReader().readText()
    }
}

private fun AppTest.openSupport(phone: String) {
    openMain(phone)
    compose.onNodeWithContentDescription("menu_drawer").performClick()
    assertTrue(host.runUntil { host.shows("Поддержка") })
    host.tap("Поддержка")
    assertTrue(host.runUntil { host.shows("Позвонить в поддержку") })
}

private fun AppTest.write(email: String, comment: String) {
    compose.onAllNodes(hasSetTextAction())[0].performTextInput(email)
    compose.onAllNodes(hasSetTextAction())[1].performTextInput(comment)
    host.run(300)
}
