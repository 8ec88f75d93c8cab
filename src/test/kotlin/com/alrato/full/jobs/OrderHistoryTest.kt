/*
 * Tests the order history screens from start to finish. Each test first uses the server's HTTP API
 * with the user's token to create a finished, rated trip from Arbat to Myasnitskaya, then the same
 * trip cancelled. It then opens "Мои заказы" from the menu and works on the list or an order's
 * details. openHistory creates the orders before openMain, so both are there when the list loads.
 * openDetails builds on openHistory, and assertTripToOrder checks the order sheet that repeat and
 * reverse lead to.
 */
package com.alrato.full.jobs

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 9: order history and an order's details; repeat, reverse, ask for help. */
class OrderHistoryTest : AppTest() {

    private val http = OkHttpClient()

    /**
     * A null body gives a GET and any other body a POST of its JSON. Both send the token as the
     * Authorization header, and the reply is parsed as one JSON object.
     */
    private fun call(token: String, path: String, body: JsonObject? = null): JsonObject {
        val request = Request.Builder().url(server.apiUrl + path).header("Authorization", token)
        if (body != null) request.post(body.toString().toRequestBody("application/json".toMediaType()))
        return http.newCall(request.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    private fun stop(address: String, lat: Double, lon: Double) = JsonObject().apply {
        addProperty("address", address); addProperty("city_name", "Москва")
        add("geopoint", JsonObject().apply { addProperty("latitude", lat); addProperty("longitude", lon) })
    }

    /** Opens the history of [phone], a user who took a trip from Arbat to Myasnitskaya, then cancelled the same trip. */
    private fun openHistory(phone: String): Pair<String, String> {
        val orders = pastOrders(signIn(phone))
        openMain(phone)
        compose.onNodeWithContentDescription("menu_drawer").performClick()
        host.run(1_000)
        host.tap("Мои заказы")
        assertTrue(host.runUntil { host.shows(orders.first) && host.shows(orders.second) })
        return orders
    }

    /** The ids of a trip done and rated, then of the same trip cancelled. */
    private fun pastOrders(token: String): Pair<String, String> {
        // Every call creates the same route and returns the id from the reply's result object.
        fun order() = call(token, "orders/create", JsonObject().apply {
            add("data", JsonObject().apply {
                add("address_from", stop("улица Арбат, 10", 55.752, 37.5956))
                add("address_to", JsonArray().apply { add(stop("Мясницкая улица, 20", 55.7618, 37.6367)) })
            })
        })["result"].asJsonObject["id"].asString
        val done = order()
        // The first order is rated only after six sync calls. The cancelled one is created after
        // the rating, so the pair comes back in the order done, then cancelled.
        repeat(6) { call(token, "sync") }
        call(token, "orders/rate", JsonObject().apply { addProperty("order_id", done); addProperty("rating", 5) })
        val cancelled = order()
        call(token, "orders/cancel", JsonObject().apply { addProperty("order_id", cancelled) })
        return done to cancelled
    }

    /** Opens the details of [phone]'s trip done, or of the one cancelled when [cancelled]. */
    private fun openDetails(phone: String, cancelled: Boolean = false): String {
        val orders = openHistory(phone)
        // first is the done trip and second the cancelled one, in the order pastOrders returns
        // them.
        val id = if (cancelled) orders.second else orders.first
        host.tap(id)
        assertTrue(host.runUntil { host.shows("Подробнее о поездке") && host.shows("Повторить") })
        // Both orders share one route and are created with no payment field. So this check holds
        // for either order.
        assertTrue(host.shows(id) && host.shows("3.5 км") && host.shows("Наличными"))
        return id
    }

    /** The order sheet shows [from] then [to] as the trip to order, with its prices. */
    private fun assertTripToOrder(from: String, to: String) {
        assertTrue(host.runUntil { host.shows("Заказать") && host.shows("Эконом") && host.shows(from) })
        val texts = host.texts()
        // indexOf gives -1 for a missing text. If from is at 2 and to is at 5, then 2 is in 0
        // until 5 and the check passes. If to is missing, the range 0 until -1 is empty and the
        // check fails, so both texts must show with from first.
        assertTrue(texts.indexOf(from) in 0 until texts.indexOf(to))
    }

    @Test
    fun repeatsAPastOrderFromItsDetails() {
        openDetails("9000900001")
        assertTrue(host.shows("Марина"))
        host.tap("Повторить")
        assertTripToOrder("улица Арбат, 10", "Мясницкая улица, 20")
    }

    @Test
    fun reversesAPastOrderFromItsDetails() {
        // Reverse swaps the stops, so the sheet must list Myasnitskaya before Arbat.
        openDetails("9000900002")
        host.tap("Заказать обратно")
        assertTripToOrder("Мясницкая улица, 20", "улица Арбат, 10")
    }

    @Test
    fun repeatsAndReversesFromTheList() {
        openHistory("9000900003")
        assertTrue(host.shows("выполнен") && host.shows("отменен"))
        // The two round buttons of each order's card, newest order first: repeat, then reverse.
        compose.onAllNodes(hasClickAction() and hasContentDescriptionExactly(""))[1].performClick()
        assertTripToOrder("Мясницкая улица, 20", "улица Арбат, 10")
    }

    @Test
    fun asksForHelpAboutAnOrder() {
        openDetails("9000900004")
        host.tap("Помощь")
        assertTrue(host.runUntil { host.shows("Водитель не приехал") && host.shows("Забытые вещи") })
    }

    @Test
    fun cancellingAnOrderAlreadyCancelledShowsTheServersAnswer() {
        openDetails("9000900005", cancelled = true)
        // A cancelled order's details offer no help button.
        assertFalse(host.shows("Помощь"))
        host.tap("Заказ отменён")
        assertTrue(host.runUntil { host.shows("Вы действительно хотите отменить заказ?") })
        host.tap("Да")
        // Cancelling again brings the server's refusal as a message, and the details screen stays
        // open.
        assertTrue(host.runUntil { host.shows("Заказ уже завершён") })
        assertTrue(host.shows("Подробнее о поездке"))
    }
}
