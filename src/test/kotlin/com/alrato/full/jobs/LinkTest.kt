/*
 * Covers how ActivityMain handles an order deep link, how the login screen's terms link opens
 * ActivityWebView, and how start-up handles low storage. Deep links are built from route and
 * passed to host.launch with ActivityMain set as the target. With a client id the app fills in the
 * order and the test places it; without one it stays on the plain main screen. The storage test
 * fakes the file-system figures before launch so that the app's free-space check sees 100 MB.
 */
package com.alrato.full.jobs

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView
import com.alrato.full.R
import com.alrato.full.activities.ActivityLogin
import com.alrato.full.activities.ActivityMain
import com.alrato.full.activities.ActivityNoMemory
import com.alrato.full.activities.ActivityWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** Job 18: a deep link to an order, the web view screen, the no-free-memory screen. */
class LinkTest : OrderSteps() {

    /**
     * Red Square to Tverskaya 1 as coordinates and addresses; the first test reads the tariff of
     * product_id 6 back as Комфорт.
     */
    private val route = "start_latitude=55.7539&start_longitude=37.6208&end_latitude=55.7577&end_longitude=37.6133" +
        "&from_address=Красная площадь, 3&to_address=Тверская улица, 1&product_id=6"

    /**
     * setClass makes the intent explicit, so it reaches ActivityMain whatever intent filters the
     * manifest declares.
     */
    private fun openLink(query: String) = host.launch(
        Intent(Intent.ACTION_VIEW, Uri.parse("bibi://order?$query")).setClass(RuntimeEnvironment.getApplication(), ActivityMain::class.java)
    )

    @Test
    fun anOrderLinkOrdersItsRouteInItsTariff() {
        // The user is signed in and given a card before the link opens, since this link leads
        // straight on to placing an order.
        bindCard(signIn("9001800001"))
        openLink("client_id=partner-1&$route")
        assertTrue(host.runUntil(60_000) { host.shows("Заказать") && host.shows("Тверская улица, 1") })
        assertTrue(host.shows("Красная площадь, 3"))
        // The order button takes clicks once the prices and the arrival time are in.
        assertTrue(host.runUntil { host.shows(" мин") })
        host.run(1_000)
        host.tap("Заказать")
        assertTrue(host.runUntil(60_000) { host.shows("Информация о заказе") })
        host.tap("Информация о заказе")
        assertTrue(host.runUntil { host.shows("Детали поездки") })
        // The tariff's value is the text that comes right after its label in the details' text
        // order.
        assertEquals("Комфорт", host.texts().let { it[it.indexOf("Тариф") + 1] })
    }

    @Test
    fun aLinkWithoutItsClientLeavesTheMainScreen() {
        signIn("9001800002")
        openLink(route)
        // The lambda's argument is the current activity; no order button after three more seconds
        // shows the link without a client id was not acted on.
        assertTrue(host.runUntil { it is ActivityMain && host.shows("Куда поедем?") })
        host.run(3_000)
        assertFalse(host.shows("Заказать"))
    }

    @Test
    fun theTermsOpenInTheWebViewWithTheirTitleAndTheArrowGoesBack() {
        host.launch()
        assertTrue(host.runUntil { it is ActivityLogin })
        host.tap("пользовательское соглашение")
        assertTrue(host.runUntil { it is ActivityWebView })
        assertTrue(host.shows("Пользовательское соглашение"))
        val page = host.current!!.findViewById<WebView>(R.id.webView)
        // The loaded URL is compared with the app's own terms string resource, so changing that
        // resource needs no change here.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.link_term_of_usage), shadowOf(page).lastLoadedUrl)
        host.current!!.findViewById<View>(R.id.back_arrow).performClick()
        assertTrue(host.runUntil { it is ActivityLogin })
    }

    @Test
    fun withLittleFreeMemoryTheWarningShowsOnceAndGoesBack() {
        // 100 MB free of 1 GB, in blocks of 4 KB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262_144, 25_600, 25_600)
        host.launch()
        assertTrue(host.runUntil { it is ActivityNoMemory })
        // The message sets the 512 MB the app asks for against the 100 MB registered above.
        assertTrue(host.shows("не менее 512 Мб, доступно 100 Мб"))
        host.tap("Хорошо")
        assertTrue(host.runUntil { it is ActivityLogin })
        // Opened again in the same process, the app does not warn again.
        host.launch()
        assertTrue(host.runUntil { it is ActivityLogin && host.shows("Введите номер телефона") })
        // Two more seconds still on the login screen confirm no warning screen follows.
        host.run(2_000)
        assertTrue(host.current is ActivityLogin)
    }
}
