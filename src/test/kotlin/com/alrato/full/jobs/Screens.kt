package com.alrato.full.jobs

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.mapview.MapView
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

/** The map view of [activity]'s screen. */
fun mapView(activity: Activity?): MapView {
    fun find(view: View): MapView? = view as? MapView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
    return find(activity!!.window.decorView)!!
}

/** Taps [map] where it shows [point], as a finger would (north up, Web-Mercator, as MapKit draws it). */
fun tapAt(map: MapView, point: Point) {
    val camera = map.mapWindow.map.cameraPosition
    val scale = 256.0 * 2.0.pow(camera.zoom.toDouble()) * map.resources.displayMetrics.density
    fun x(p: Point) = (p.longitude + 180.0) / 360.0
    fun y(p: Point) = (1.0 - ln(tan(PI / 4 + Math.toRadians(p.latitude) / 2)) / PI) / 2.0
    val sx = (map.width / 2.0 + (x(point) - x(camera.target)) * scale).toFloat()
    val sy = (map.height / 2.0 + (y(point) - y(camera.target)) * scale).toFloat()
    val now = SystemClock.uptimeMillis()
    map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0))
    map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sx, sy, 0))
}

/** Taps the nearest unlabelled control right of the text [label], on its row (an icon button). */
fun AppTest.tapRightOf(label: String) {
    val of = compose.onAllNodes(hasText(label, substring = true), useUnmergedTree = true).fetchSemanticsNodes().first().boundsInRoot
    compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .filter { it.boundsInRoot.left >= of.right && it.boundsInRoot.center.y in of.top - 40..of.bottom + 40 }
        .minBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
    host.run(2_000)
}

/** From the main map as [phone]: "Куда поедем?", [query] typed as the destination, [pick] chosen, the order screen priced. */
fun AppTest.orderTo(phone: String, query: String = "Арбат", pick: String = "улица Арбат, 10") {
    openMain(phone)
    assertTrue(host.runUntil { host.shows("Красная площадь, 3") })
    // A moment to read the address, as a user does: the app takes it up on the next frames.
    host.run(1_000)
    host.tap("Куда поедем?")
    assertTrue(host.runUntil { host.shows("Карта") })
    compose.onAllNodes(hasSetTextAction())[1].performTextInput(query)
    assertTrue(host.runUntil { host.shows(pick) })
    host.tap(pick)
    assertTrue(host.runUntil { host.shows("Эконом") && host.shows("Заказать") && !host.shows("100 ₽") })
}
