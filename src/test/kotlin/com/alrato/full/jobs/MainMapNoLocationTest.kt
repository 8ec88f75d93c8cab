package com.alrato.full.jobs

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.alrato.full.prefs.MapSaves
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Point
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 3: the main map when the user refuses the location permission (its own process: the refusal stays in the app). */
class MainMapNoLocationTest : AppTest() {

    private val tverskaya13 = Point(55.7615, 37.609)

    private fun camera() = mapView(host.current).mapWindow.map.cameraPosition.target

    private fun locate(point: Point) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = point.latitude; longitude = point.longitude; time = System.currentTimeMillis()
        })
    }

    @Test
    fun withoutTheLocationPermissionTheMapStaysAtTheCityCentre() {
        host.grantPermissions = false
        locate(tverskaya13)
        openMain("9003000002")
        locate(tverskaya13)
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") })
        host.run(3_000)
        assertNull(MapSaves.getInstance().CURRENT_USER_POSITION_DOT)
        assertTrue(Geo.distance(camera(), tverskaya13) > 500)
    }

}
