package com.alrato.full.jobs

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.yandex.mapkit.geometry.Point
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performTouchInput
import java.net.HttpURLConnection
import java.net.URL

/** Job 4: address search: from and to, popular and recent addresses, a point picked on the map, further stops and their order; job 5's intermediate stop on the map. */
class AddressSearchTest : AppTest() {

    @Test
    fun aDestinationFoundBySearchLeadsToTheOrderFromThePinAddress() {
        orderTo("9004000001")
        assertTrue(host.shows("Красная площадь, 3"))
        assertTrue(host.shows("улица Арбат, 10"))
    }

    @Test
    fun aPopularAddressOnTheMainScreenLeadsStraightToTheOrder() {
        openMain("9004000002")
        // The pickup is the address under the pin, once it is known.
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") && host.shows("Тверская улица, 1") })
        host.run(1_000)
        host.tap("Тверская улица, 1")
        assertTrue(host.runUntil { host.shows("Эконом") && host.shows("Заказать") && !host.shows("100 ₽") })
        assertTrue(host.shows("Красная площадь, 3") && host.shows("Тверская улица, 1"))
    }

    @Test
    fun aPointPickedOnTheMapBecomesTheDestination() {
        openMain("9004000003")
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") })
        host.run(1_000)
        host.tap("Куда поедем?")
        assertTrue(host.runUntil { host.shows("Карта") })
        host.tap("Карта")
        assertTrue(host.runUntil { host.shows("Готово") })
        host.run(3_000)
        tapAt(mapView(host.current), Point(55.7615, 37.609))
        assertTrue(host.runUntil { host.shows("Тверская улица, 13") })
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Эконом") && host.shows("Заказать") && !host.shows("100 ₽") })
        assertTrue(host.shows("Красная площадь, 3") && host.shows("Тверская улица, 13"))
    }

    @Test
    fun anEditedOriginIsNotOrderedFromUntilItIsPicked() {
        openMain("9004000004")
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") })
        host.run(1_000)
        host.tap("Куда поедем?")
        assertTrue(host.runUntil { host.shows("Карта") })
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Тверская ")
        host.run(2_000)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Арбат")
        assertTrue(host.runUntil { host.shows("улица Арбат, 10") })
        host.tap("улица Арбат, 10")
        host.run(3_000)
        assertEquals(BottomSheetEnums.SelectAddress, SyncProtoRes.CURRENT_SHEET_STATE.value)
        assertFalse(host.shows("Эконом"))
    }

    @Test
    fun aRecentDestinationIsOfferedFirstAsTheSearchOpens() {
        // An earlier trip of this user to Arbat 36, far from the pin, ordered and called off.
        val token = signIn("9004000006")
        fun stop(address: String, lat: Double, lon: Double) = """{"address":"$address","city_name":"Москва","geopoint":{"latitude":$lat,"longitude":$lon}}"""
        val created = post(token, "orders/create", """{"data":{"address_from":${stop("Красная площадь, 3", 55.7547, 37.6215)},"address_to":[${stop("улица Арбат, 36", 55.749, 37.588)}]}}""")
        post(token, "orders/cancel", """{"order_id":"${Regex("\"id\":\"(\\d+)").find(created)!!.groupValues[1]}"}""")
        openMain("9004000006")
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") })
        host.run(1_000)
        host.tap("Куда поедем?")
        assertTrue(host.runUntil { host.shows("Карта") && host.shows("улица Арбат, 36") })
        host.tap("улица Арбат, 36")
        assertTrue(host.runUntil { host.shows("Эконом") && host.shows("Заказать") && !host.shows("100 ₽") })
        assertTrue(host.shows("улица Арбат, 36"))
    }

    /** The order screen's stops dialog, after Tverskaya 1 is added behind Arbat. */
    private fun addStop() {
        tapRightOf("5 мин")
        assertTrue(host.runUntil { host.shows("Адреса") })
        compose.onNodeWithContentDescription("add address").performClick()
        assertTrue(host.runUntil { host.shows("Введите адрес") })
        compose.onNode(hasSetTextAction()).performTextInput("Тверская")
        assertTrue(host.runUntil { host.shows("Тверская улица, 1") })
        host.tap("Тверская улица, 1")
        assertTrue(host.runUntil { host.shows("Адреса") && host.shows("Тверская улица, 1") && host.shows("улица Арбат, 10") })
    }

    @Test
    fun aStopAddedToTheOrderJoinsTheRouteAndIsMarkedOnTheMap() {
        orderTo("9004000005")
        addStop()
        compose.onNodeWithContentDescription("close dialog").performClick()
        // The route now runs on from Arbat to Tverskaya: longer, and dearer.
        assertTrue(host.runUntil { host.shows("9 мин") && host.shows("155 ₽") })
        assertTrue(host.shows("улица Арбат, 10") && host.shows("Тверская улица, 1"))
        // Job 5: Arbat, the stop between, has its numbered mark on the route; a tap on it tells its address.
        host.run(2_000)
        tapAt(mapView(host.current), Point(55.752, 37.5956))
        assertTrue(host.runUntil { host.shows("Остановка 1") && host.shows("улица Арбат, 10") })
    }

    @Test
    fun aStopDraggedAboveAnotherIsVisitedFirst() {
        orderTo("9004000007")
        addStop()
        // Tverskaya 1 held by its handle, then dragged one row up, above Arbat.
        val handle = compose.onAllNodesWithContentDescription("drag state")[1]
        val rowHeight = compose.onNodeWithText("Тверская улица, 1").fetchSemanticsNode().boundsInRoot.height * 2
        handle.performTouchInput { down(center); advanceEventTime(1_000); repeat(8) { moveBy(Offset(0f, -rowHeight / 8)) }; up() }
        host.run(1_000)
        compose.onNodeWithContentDescription("close dialog").performClick()
        // Red Square, Tverskaya 1, Arbat: shorter, and cheaper, than by Arbat first.
        assertTrue(host.runUntil { host.shows("6 мин") && host.shows("129 ₽") })
    }

    /** POSTs [json] to the server as the app of [token] does; its answer. */
    private fun post(token: String, path: String, json: String): String {
        val connection = URL(server.apiUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", token)
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.inputStream.reader().readText()
    }
}
