package com.alrato.full.jobs

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import java.net.HttpURLConnection
import java.net.URL

/** Steps the order jobs share: a user with a bound card, and an order placed through the screens. */
abstract class OrderSteps : AppTest() {

    /** Binds a card for the user of [token] through the server's card form, as the bank's page does. */
    fun bindCard(token: String) {
        val connection = URL(server.apiUrl + "cards/bind").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("token=$token&number=4111111111111111".toByteArray()) }
        assertTrue(connection.inputStream.reader().readText().contains("Карта привязана"))
    }

    /** Starts the app on the main screen as [phone], a user with a card, so no card prompt stops an order. */
    fun openMainWithCard(phone: String) {
        bindCard(signIn(phone))
        openMain(phone)
    }

    /** Whether any window of the app, a dialog's too, shows the text [text]. */
    fun showsAnywhere(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Whether the driver search shows, with its cancel button. */
    fun searchingDriver() = compose.onAllNodesWithContentDescription("cancel order").fetchSemanticsNodes().isNotEmpty()

    /**
     * Starts the app as [phone], of the company's staff in the server stand-in's company.json: once
     * the user's options are in, the app stands on the company's method, which the menu names.
     */
    fun openMainAsStaff(phone: String) {
        openMain(phone)
        assertTrue(host.runUntil { host.shows(COMPANY) })
    }

    /** Looks for [query] in the destination field of the address search and picks [pick]. */
    fun searchDestination(query: String, pick: String) {
        assertTrue(host.runUntil { host.shows("Карта") })
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(query)
        assertTrue(host.runUntil { host.texts().contains(pick) })
        host.tap(pick)
    }

    /** From the main screen: where to go, [pick] found by [query], then the order button. */
    fun placeOrder(query: String = "Тверская", pick: String = "Тверская улица, 1") {
        // The pickup is the address under the map's pin, once it is known (a popular place's name
        // stands there until then).
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") })
        // As a user's finger would, the tap comes after the map's redraw has settled the pickup.
        host.run(1_000)
        host.tap("Куда поедем?")
        searchDestination(query, pick)
        // The order button takes clicks once the prices and the arrival time are in.
        assertTrue(host.runUntil { host.shows("Эконом") && host.shows(" мин") })
        host.run(1_000)
        host.tap("Заказать")
    }

    companion object {
        /** The company's payment method, as company.json of the server stand-in names it. */
        const val COMPANY = "ООО «Северный ветер»"
    }
}
