/*
 * Feeds hand-built push messages straight to the app's Firebase and HMS services, each created
 * through Robolectric, and checks what each kind produces. A news message raises an in-app pop-up
 * whose button opens its page. An order message posts a notification whose tap reopens the main
 * screen. An HMS message with a non-numeric id is still posted.
 */
package com.alrato.full.jobs

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.webkit.WebView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alrato.full.R
import com.alrato.full.activities.ActivityMain
import com.alrato.full.activities.ActivityWebView
import com.alrato.full.services.FcmService
import com.alrato.full.services.HmsService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 17: push notifications (Firebase and HMS): the news pop-up, an order notification whose tap opens the main screen. */
class PushTest : AppTest() {

    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Creates a fresh FcmService on each call and passes it a data-only message built from the
     * pairs.
     */
    private fun fcm(vararg data: Pair<String, String>) =
        Robolectric.buildService(FcmService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(*data)).build())

    /** Whether a window of the app (a dialog too) shows [text]. */
    private fun showsAnywhere(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aNewsPushShowsThePopUpWhoseButtonOpensItsPage() {
        openMain("9001700001")
        val page = server.apiUrl + "orders/share?id=1"
        // custom_id selects the pop-up; url is the page its button must open.
        fcm("custom_id" to "news", "title" to "Новости", "message" to "Скидка 20% на поездки", "url" to page, "button_text" to "Подробнее")
        assertTrue(host.runUntil(60_000) { showsAnywhere("Новости") })
        compose.onNodeWithText("Скидка 20% на поездки").assertExists()
        compose.onNodeWithText("Подробнее").performClick()
        assertTrue(host.runUntil { it is ActivityWebView })
        assertEquals(page, shadowOf(host.current!!.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // A news message leaves no system notification.
        assertEquals(0, notifications.size())
    }

    @Test
    fun anOrderPushIsANotificationWhoseTapOpensTheMainScreen() {
        openMain("9001700002")
        // With no activity left on screen, the order message has to arrive as a notification.
        host.current!!.finish()
        host.run(500)
        fcm("custom_id" to "order", "title" to "Заказ", "message" to "Водитель в пути", "notification_id" to "42")
        // The notification is looked up by 42, the id sent as a string in notification_id.
        assertTrue(host.runUntil(60_000) { notifications.getNotification(42) != null })
        val notification = notifications.getNotification(42)
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The system shows a notification only on a channel the app has made.
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        // Sending the content intent stands in for the user's tap.
        notification.contentIntent.send()
        assertTrue(host.runUntil { it is ActivityMain && host.shows("Куда поедем?") })
        assertTrue(host.runUntil { showsAnywhere("Водитель в пути") })
    }

    @Test
    fun anHmsPushWithANonNumericIdIsStillNotified() {
        signIn("9001700003")
        // The permission is granted so that the non-numeric id is the only thing this case varies.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildService(HmsService::class.java).create().get()
            .onMessageReceived(com.huawei.hms.push.RemoteMessage.Builder("app").addData("notification_id", "n7").addData("message", "Водитель ожидает").build())
        // n7 is no number, yet exactly one notification must appear, its text read from the
        // android.text extra.
        assertTrue(host.runUntil(60_000) { notifications.size() == 1 })
        assertTrue(notifications.allNotifications.single().extras.getString("android.text")!!.contains("Водитель ожидает"))
    }
}
