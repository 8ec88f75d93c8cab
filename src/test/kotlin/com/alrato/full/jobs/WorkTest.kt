/*
 * Checks work the app does off screen and reports to the server: the FCM token and the
 * acknowledgement of a received notification, the profile's name and email, a support message that
 * fails and then goes, and the pickup point sent from the order screen. Each case acts through the
 * UI or a service, then waits on the test server's record of the user.
 */
package com.alrato.full.jobs

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alrato.full.prefs.Variables
import com.alrato.full.services.FcmService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import ru.alrato.api.prefs.ApiVariables

/** Job 19: the background work: FCM token, name and email, support message, pickup location, push acknowledgement. */
class WorkTest : AppTest() {

    @Test
    fun thePushServiceSavesItsNewTokenAndAcknowledgesANotification() {
        openMain("9001900001")
        val service = Robolectric.buildService(FcmService::class.java).create().get()
        // Token and message go to one service instance; both the token and notification_id 77 must
        // reach the user's record.
        service.onNewToken("fcm-token-19")
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("title" to "Заказ", "message" to "Водитель в пути", "notification_id" to "77")).build())
        val user = server.user("9001900001")!!
        // A longer bound than the other waits, as both results have to reach the server.
        assertTrue(host.runUntil(60_000) { "fcm-token-19" in user.fcmTokens && "77" in user.notificationsReceived })
    }

    @Test
    fun theProfileSavesTheNameAndTheEmailOnceItIsValid() {
        openMain("9001900002")
        compose.onNodeWithContentDescription("menu_drawer").performClick()
        assertTrue(host.runUntil { host.shows("Мои заказы") })
        host.tap("9001900002")
        assertTrue(host.runUntil { host.shows("Как обращаться") })
        compose.onNode(hasSetTextAction() and hasText("Как обращаться", substring = true)).performTextInput("Анна")
        compose.onNode(hasSetTextAction() and hasText("Введите email", substring = true)).performTextInput("anna@")
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Введите корректный email") })
        val user = server.user("9001900002")!!
        // The name is saved though the email is refused, so the two reach the server apart.
        assertTrue(host.runUntil { user.name == "Анна" })
        assertEquals("", user.email)

        // The field is found by the text already in it, and input appends example.com to it.
        compose.onNode(hasSetTextAction() and hasText("anna@", substring = true)).performTextInput("example.com")
        host.tap("Готово")
        assertTrue(host.runUntil { user.email == "anna@example.com" && host.shows("Сообщение отправлено на email") })
    }

    @Test
    fun aSupportMessageTellsWhetherItWentAndRegistersTheEmailOfAUserWithoutOne() {
        openMain("9001900003")
        compose.onNodeWithContentDescription("menu_drawer").performClick()
        assertTrue(host.runUntil { host.shows("Поддержка") })
        host.tap("Поддержка")
        assertTrue(host.runUntil { host.shows("Написать в поддержку") })
        // The server out of reach: the work fails and says so.
        ApiVariables.API_URL = "http://taxi.invalid/api/"
        writeToSupport("rider@example.com", "Спасибо водителю")
        // The same message is sent twice; only the second, with the address restored, may be
        // recorded, as the one-item list below requires.
        assertTrue(host.runUntil { host.shows("Не удалось отправить сообщение") })
        ApiVariables.API_URL = server.apiUrl
        writeToSupport("rider@example.com", "Спасибо водителю")
        assertTrue(host.runUntil { host.shows("Сообщение отправлено") })
        val user = server.user("9001900003")!!
        assertEquals(listOf("Эл.почта: rider@example.com. Комментарий: Спасибо водителю"), server.messages.filter { it.phone == "9001900003" }.map { it.text })
        assertEquals("rider@example.com", user.email)
        // A user without an email gets the message's address, already active.
        assertTrue(user.emailActive)
    }

    @Test
    fun theOrderScreenTellsTheServerWhereThePickupIs() {
        orderTo("9001900004")
        val user = server.user("9001900004")!!
        assertTrue(host.runUntil { user.location != null })
        val pickup = Variables.getInstance().ADDRESS_FROM.geoPoint
        // Compared within 0.001 of the app's own pickup point.
        assertEquals(pickup.latitude.toDouble(), user.location!!.first, 0.001)
        assertEquals(pickup.longitude.toDouble(), user.location!!.second, 0.001)
    }

    /**
     * Fills the support form by field position and sends it; the caller waits for the outcome.
     */
    private fun writeToSupport(email: String, comment: String) {
        host.tap("Написать в поддержку")
        assertTrue(host.runUntil { host.shows("Загрузить файл") })
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(email)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(comment)
        host.run(300)
        host.tap("Отправить")
    }
}
