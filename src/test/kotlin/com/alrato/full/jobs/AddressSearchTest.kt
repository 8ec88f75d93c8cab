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

/** Job 4: address search: from and to, popular addresses, a point picked on the map, a further stop. */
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
    fun aStopAddedToTheOrderJoinsTheRoute() {
        orderTo("9004000005")
        tapRightOf("4 мин")
        assertTrue(host.runUntil { host.shows("Адреса") })
        compose.onNodeWithContentDescription("add address").performClick()
        assertTrue(host.runUntil { host.shows("Введите адрес") })
        compose.onNode(hasSetTextAction()).performTextInput("Тверская")
        assertTrue(host.runUntil { host.shows("Тверская улица, 1") })
        host.tap("Тверская улица, 1")
        assertTrue(host.runUntil { host.shows("Адреса") && host.shows("Тверская улица, 1") && host.shows("улица Арбат, 10") })
        compose.onNodeWithContentDescription("close dialog").performClick()
        // The route now runs on from Arbat to Tverskaya: longer, and dearer.
        assertTrue(host.runUntil { host.shows("8 мин") && host.shows("150 ₽") })
        assertTrue(host.shows("улица Арбат, 10") && host.shows("Тверская улица, 1"))
    }
}
