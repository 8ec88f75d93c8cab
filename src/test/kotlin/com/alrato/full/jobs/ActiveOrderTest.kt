package com.alrato.full.jobs

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** An order under way, its progress card on the screen. */
abstract class ActiveOrderSteps : OrderSteps() {
    fun activeOrder(phone: String) {
        openMainWithCard(phone)
        placeOrder()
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
