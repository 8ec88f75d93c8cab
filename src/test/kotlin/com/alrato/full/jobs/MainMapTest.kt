/*
 * Tests the main map against the app's location, geocoding and map layers. locate fakes a GPS fix
 * through Robolectric's LocationManager shadow, and camera reads the map's current centre.
 * Geo.distance gives metres, so under 1 means the camera or the user's dot sits on the point.
 * Results are checked both in the screen's text and in MapSaves, where the app keeps its
 * user-position dot and its point-of-interest placemarks.
 */
package com.alrato.full.jobs

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Point
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.alrato.api.data.api.PoiItem

/** Job 3: the main map: the user's position, the address under the pin, points of interest, a tap moving the map, the side menu. */
class MainMapTest : AppTest() {

    /**
     * The point whose address these tests expect to read as Тверская улица, 13.
     */
    private val tverskaya13 = Point(55.7615, 37.609)

    /**
     * Centre of the map in the activity now on top.
     */
    private fun camera() = mapView(host.current).mapWindow.map.cameraPosition.target

    /** The device knows where it is: GPS on, at [point]. */
    private fun locate(point: Point) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // The fix is stamped with the current wall-clock time.
            latitude = point.latitude; longitude = point.longitude; time = System.currentTimeMillis()
        })
    }

    @Test
    fun theMapOpensWhereTheUserIsWithTheAddressUnderThePin() {
        // The fix is given before launch and again after it. The first is there as the last known
        // position when the app starts, and the second reaches any listener the app has registered
        // by then.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locate(tverskaya13)
        openMain("9003000001")
        locate(tverskaya13)
        assertTrue(host.runUntil { host.shows("Тверская улица, 13") })
        assertTrue(Geo.distance(camera(), tverskaya13) < 1)
        val dot = MapSaves.getInstance().CURRENT_USER_POSITION_DOT!!
        assertTrue(dot.isValid && Geo.distance(dot.geometry, tverskaya13) < 1)
    }

    @Test
    fun withoutTheLocationPermissionTheMapStaysAtTheCityCentre() {
        // The host grants no permissions, so both fixes must go unused: no user dot, and the
        // camera stays over 500 m from Tverskaya 13, at the default Красная площадь, 3.
        host.grantPermissions = false
        locate(tverskaya13)
        openMain("9003000002")
        locate(tverskaya13)
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") })
        host.run(3_000)
        assertNull(MapSaves.getInstance().CURRENT_USER_POSITION_DOT)
        assertTrue(Geo.distance(camera(), tverskaya13) > 500)
    }

    @Test
    fun aTapMovesTheMapThereAndTheAddressFollows() {
        openMain("9003000003")
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") })
        tapAt(mapView(host.current), tverskaya13)
        assertTrue(host.runUntil { Geo.distance(camera(), tverskaya13) < 1 && host.shows("Тверская улица, 13") })
    }

    @Test
    fun pointsOfInterestAreOnTheMapAndATapCentresOnOne() {
        openMain("9003000004")
        // Only a placemark still valid counts, because the points are drawn again and earlier map
        // objects may no longer be valid.
        fun theatre() = MapSaves.getInstance().poiItems.firstOrNull { it.isValid && (it.userData as PoiItem).name == "Большой театр" }
        assertTrue(host.runUntil { theatre() != null })
        // The points are drawn again as the map settles: the tap comes after.
        host.run(2_000)
        assertTrue(host.runUntil { theatre() != null })
        val point = theatre()!!.geometry
        tapAt(mapView(host.current), point)
        // The camera must end within a metre of the theatre's placemark that was tapped.
        assertTrue(host.runUntil { Geo.distance(camera(), point) < 1 })
    }

    @Test
    fun theSideMenuOpensOverTheMapAndLeadsToItsSheets() {
        openMain("9003000005")
        // The drawer item is hidden before the menu button is pressed.
        compose.onNodeWithText("Мои адреса").assertIsNotDisplayed()
        compose.onNodeWithContentDescription("menu_drawer").performClick()
        host.run(2_000)
        compose.onNodeWithText("9003000005").assertIsDisplayed()
        host.tap("Мои адреса")
        host.run(2_000)
        compose.onNodeWithText("Мои заказы").assertIsNotDisplayed()
        // The switch is also checked in the app's shared sheet state, besides the order list being
        // hidden.
        assertEquals(BottomSheetEnums.SettingFavouriteAddresses, SyncProtoRes.CURRENT_SHEET_STATE.value)
    }
}
