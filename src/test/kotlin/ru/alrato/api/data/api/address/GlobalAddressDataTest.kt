package ru.alrato.api.data.api.address

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.alrato.api.data.GeoPoint

/** How an address is shown: without its city, and from the geocoder's parts. */
@RunWith(RobolectricTestRunner::class)
class GlobalAddressDataTest {

    @Test
    fun aStreetWithoutAHouseAndAnEntranceAreShownWhole() {
        // A saved address with its city and no house number, and no parts from the geocoder.
        val street = AddressData(GeoPoint(), "Москва, Тверская улица", "Москва")
        assertEquals("Москва, Тверская улица", street.addressWithoutCity)
        // An entrance keeps the street and house before it, and the street is not repeated.
        assertEquals(
            "Тверская улица, 13, подъезд 2, Москва, Россия",
            street.convertAddressArray(listOf("Россия", "Москва", "Тверская улица", "13", "подъезд 2"))
        )
    }
}
