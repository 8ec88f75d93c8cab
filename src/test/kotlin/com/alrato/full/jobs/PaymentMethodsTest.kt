package com.alrato.full.jobs

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 12: payment methods: list, select, remove a card, add a card through the payment page. */
class PaymentMethodsTest : OrderSteps() {

    /** From the main screen: the menu, then its payment methods. */
    private fun showPaymentMethods() {
        compose.onNodeWithContentDescription("menu_drawer").performClick()
        host.run(1_000)
        host.tap("Способы оплаты")
        assertTrue(host.runUntil { host.shows("Наличными") && host.shows("Добавить новую карту") && host.shows("Чтобы удалить карту, потяните влево") })
    }

    /** The page the web view of the screen in front was asked to load. */
    private fun webPage(): String? {
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return host.current?.window?.decorView?.let(::find)?.let { shadowOf(it).lastLoadedUrl }
    }

    /** Swipes the card row showing [card] to the left, which asks to remove it. */
    private fun swipeAway(card: String) {
        compose.onAllNodesWithText(card).onFirst().performTouchInput { swipeLeft() }
        assertTrue(host.runUntil { host.shows("Удалить карту?") })
    }

    @Test
    fun addsSelectsAndRemovesACard() {
        openMain("9001200001")
        showPaymentMethods()
        host.tap("Добавить новую карту")
        assertTrue(host.runUntil { webPage()?.startsWith(server.apiUrl + "cards/bind?token=") == true })
        // The page's card form, filled in and sent as the user does in the web view.
        bindCard(webPage()!!.substringAfter("token="))
        compose.onNodeWithContentDescription("close dialog").performClick()
        assertTrue(host.runUntil { webPage() == null })
        // Back on the list, with the new card in it.
        assertTrue(host.runUntil { host.shows("visa **1111") && host.shows("Добавить новую карту") })

        host.tap("visa **1111")
        // The menu names the method chosen.
        assertTrue(host.runUntil { host.texts().count { it == "visa **1111" } == 2 })

        swipeAway("visa **1111")
        host.tap("Да")
        assertTrue(host.runUntil { host.shows("Карта удалена") && !host.shows("**1111") })
        assertEquals(0, server.user("9001200001")!!.cards.size)
    }

    @Test
    fun removingACardTheServerNoLongerHasShowsItsAnswer() {
        openMainWithCard("9001200002")
        showPaymentMethods()
        assertTrue(host.runUntil { host.shows("visa **1111") })
        server.user("9001200002")!!.cards.clear()
        swipeAway("visa **1111")
        host.tap("Да")
        assertTrue(host.runUntil { host.shows("Карта не найдена") })
        assertTrue(host.shows("Способы оплаты"))
    }
}
