package com.alrato.full.jobs

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** An order under way, its progress card on the screen. */
abstract class ActiveOrderSteps : OrderSteps() {
    fun activeOrder(phone: String) {
        openMainWithCard(phone)
        placeOrder()
        // The driver is on the way; the server's order stays so (it moves on at each poll) while
        // the test runs.
        assertTrue(host.runUntil { server.orders(phone).singleOrNull()?.status == 3 })
        server.orders(phone).single().lastStep = Long.MAX_VALUE
        assertTrue(host.runUntil { host.shows("Алексей") && host.shows("Комментарий водителю") })
    }
}

/** Job 7: the comment to the driver of an order under way. */
class ActiveOrderCommentTest : ActiveOrderSteps() {

    @Test
    fun theCommentOfAnOrderUnderWayChanges() {
        activeOrder("9007000001")
        host.tap("Комментарий водителю")
        assertTrue(host.runUntil { host.shows("Комментарий к заказу") })
        host.enter("У второго подъезда")
        host.tap("Сохранить")
        assertTrue(host.runUntil { host.shows("Алексей") && host.shows("У второго подъезда") })
    }
}

/** Job 7: the destination of an order under way changes by search, and a stop is added before it. */
class ActiveOrderAddressTest : ActiveOrderSteps() {

    /** In the address search the route's editor opens: [query] typed, [pick] chosen, back in the editor. */
    private fun searchStop(query: String, pick: String) {
        assertTrue(host.runUntil { host.shows("Введите адрес") })
        host.enter(query)
        assertTrue(host.runUntil { host.texts().count { it == pick } > 0 })
        host.tap(pick)
        assertTrue(host.runUntil { host.shows("Адреса") && host.shows(pick) })
    }

    @Test
    fun theDestinationChangesAndAStopIsAdded() {
        activeOrder("9007000002")
        host.tap("Тверская улица, 1")
        assertTrue(host.runUntil { host.shows("Адреса") && host.shows("Готово") })
        host.tap("Тверская улица, 1")
        searchStop("Арбат", "улица Арбат, 10")
        compose.onNodeWithContentDescription("add address").performClick()
        searchStop("Тверская", "Тверская улица, 13")
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Алексей") })
        assertEquals(listOf("улица Арбат, 10", "Тверская улица, 13"), server.orders("9007000002").single().to.map { it.address })
        // Once the trip is under way (the server's order moves on), the map shows its route ahead:
        // the stop between is marked, and its mark tells its address.
        val order = server.orders("9007000002").single()
        order.lastStep = 0
        assertTrue(host.runUntil { order.status == 5 })
        order.lastStep = Long.MAX_VALUE
        assertTrue(host.runUntil { host.shows("В пути") })
        host.run(2_000)
        // The map moved there, as a finger would, from the car it follows.
        mapView(host.current).mapWindow.map.move(CameraPosition(Point(55.752, 37.5956), 15f, 0f, 0f))
        tapAt(mapView(host.current), Point(55.752, 37.5956))
        assertTrue(host.runUntil { host.shows("Остановка 1") })
    }
}

/** Jobs 6 and 9: the documents of an order under way, as the server gives them. */
class ActiveOrderDocumentsTest : ActiveOrderSteps() {

    @Test
    fun theTransportationOrderAndTheCarrierShowTheServersContract() {
        activeOrder("9007000004")
        host.tap("Заказ-наряд")
        assertTrue(host.runUntil { host.shows("Заказ-наряд на перевозку пассажиров и багажа легковым такси") })
        compose.onNodeWithContentDescription("close dialog").performClick()
        assertTrue(host.runUntil { host.shows("Информация о заказе") })
        host.tap("Информация о заказе")
        assertTrue(host.runUntil { host.shows("Перевозчик и партнёр") })
        host.tap("Перевозчик и партнёр")
        assertTrue(host.runUntil { host.shows("ООО «Такси Центр»") && host.shows("ООО «Таксопарк Центр»") })
    }
}

/** Job 7: the order's link is shared with another app, or copied. */
class ActiveOrderShareTest : ActiveOrderSteps() {

    @Test
    fun theOrderLinkIsSharedAndCopied() {
        activeOrder("9007000003")
        assertTrue(host.runUntil { host.shows("Поделиться поездкой") })
        host.tap("Поделиться поездкой")
        val chooser = host.outside.last()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val link = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.startsWith(server.apiUrl + "orders/share?id="))
        compose.onNodeWithText("Поделиться поездкой").performSemanticsAction(SemanticsActions.OnLongClick)
        assertTrue(host.runUntil(2_000) { host.shows("Скопировано") })
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(link))
    }
}
