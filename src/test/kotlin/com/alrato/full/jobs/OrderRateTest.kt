package com.alrato.full.jobs

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.TaxiServer

/** Job 8: a finished order is rated with stars and a comment, or its rating is skipped. */
class OrderRateTest : OrderSteps() {

    /** An order taken to its end, its rating sheet on the screen. */
    private fun finishedOrder(phone: String) {
        openMainWithCard(phone)
        placeOrder()
        assertTrue(host.runUntil(40_000) { host.shows("Отправить отзыв") })
    }

    /** Taps the [n]th star of the rating row, the row of unlabelled controls under the sheet's title. */
    private fun star(n: Int) {
        assertTrue(host.runUntil { host.shows("Спасибо, заказ оценён") })
        val title = compose.onNodeWithText("Спасибо, заказ оценён").fetchSemanticsNode().boundsInRoot
        val below = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter { it.boundsInRoot.top >= title.bottom }
        val row = below.minOf { it.boundsInRoot.top }
        below.filter { it.boundsInRoot.top == row }.sortedBy { it.boundsInRoot.left }[n - 1]
            .config[SemanticsActions.OnClick].action!!.invoke()
        host.run(500)
    }

    @Test
    fun aFinishedOrderIsRatedWithStarsAndAComment() {
        finishedOrder("9008000001")
        // No review goes without a star.
        compose.onNodeWithText("Отправить отзыв").assertIsNotEnabled()
        star(4)
        assertTrue(host.shows("Хорошо"))
        compose.onNode(hasSetTextAction()).performTextInput("Чистая машина")
        host.tap("Отправить отзыв")
        assertTrue(host.runUntil { host.shows("Куда поедем?") && !host.shows("Отправить отзыв") })
        val order = server.orders("9008000001").single()
        assertEquals(TaxiServer.STATUS_DONE, order.status)
        assertEquals("4" to "Чистая машина", order.rating to order.rateComment)
    }

    @Test
    fun theRatingIsSkippedByClosingTheSheet() {
        finishedOrder("9008000002")
        compose.onAllNodesWithContentDescription("close dialog").onFirst().performClick()
        host.run(500)
        assertTrue(host.runUntil { host.shows("Куда поедем?") && !host.shows("Отправить отзыв") })
        // The order is closed without a rating, and the sheet does not come back for it.
        assertTrue(host.runUntil { server.orders("9008000002").single().status == TaxiServer.STATUS_DONE })
        assertEquals("", server.orders("9008000002").single().rating)
        host.run(6_000)
        assertTrue(!host.shows("Отправить отзыв"))
    }
}
