/*
 * Tests ordering by voice: host.say supplies the recognised phrase in place of the microphone, and
 * Готово sends it on. The cases check the order screen the phrase leads to, the planned company
 * order of a staff user, the recognition error for a phrase with no known place, and the way to
 * the app's settings without the microphone permission.
 */
package com.alrato.full.jobs

import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 16: an order from spoken text, through the AI prompt. */
class VoiceTest : OrderSteps() {

    @Test
    fun ordersFromSpokenText() {
        openVoice("9001600001")
        host.say("Такси от Большого театра до Парка Горького")
        assertTrue(host.runUntil { host.shows("Такси от Большого театра до Парка Горького") })
        host.tap("Готово")
        // The sheet must close once the route is found, each end named as a place.
        assertTrue(host.runUntil { host.shows("Парк Горького") && !host.shows("Говорите, куда поедем") })
        assertTrue(host.shows("Большой театр"))
    }

    @Test
    fun aStaffUsersPhraseWithATimePlansTheOrderOnTheCompany() {
        openMainAsStaff("9001600004")
        compose.onNodeWithContentDescription("micro").performClick()
        assertTrue(host.runUntil { host.shows("Говорите, куда поедем") })
        host.say("Такси от Большого театра до Парка Горького в 12:00")
        assertTrue(host.runUntil { host.shows("Парка Горького в 12:00") })
        host.tap("Готово")
        // The company's method is chosen, so its fields come before the order.
        assertTrue(host.runUntil { host.shows("Парк Горького") && host.shows("Далее") })
        // The control beside Далее has no text, so it is found by its position on that row.
        tapRightOf("Далее")
        // The time from the phrase must reach the details, shown there with a dot: 12.00.
        assertTrue(host.runUntil { host.shows("Детали заказа") && host.shows("г., 12.00") })
    }
}

/** Job 16: a phrase that names no known place ends in the recognition error, its text kept. */
class VoiceMistakeTest : AppTest() {

    @Test
    fun aPhraseWithNoKnownPlaceShowsTheError() {
        openVoice("9001600002")
        host.say("Поехали куда-нибудь")
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Ошибка распознавания") })
        host.tap("Отмена")
        assertTrue(host.runUntil { !host.shows("Ошибка распознавания") })
        assertTrue(host.shows("Поехали куда-нибудь") && host.shows("Говорите, куда поедем"))
    }
}

/** Job 16: without the microphone permission a sheet sends the user to the app's settings. */
class VoicePermissionTest : AppTest() {

    @Test
    fun withoutTheMicrophoneTheSheetSendsToTheAppSettings() {
        // Set before the main screen opens, so the microphone is never granted.
        host.grantPermissions = false
        openMain("9001600003")
        compose.onNodeWithContentDescription("micro").performClick()
        assertTrue(host.runUntil { host.shows("необходимо разрешить Bibi") })
        host.tap("Разрешить")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside.last().action)
        // The settings intent must point at the app's own package.
        assertEquals(Uri.fromParts("package", "com.alrato.full", null), host.outside.last().data)
        assertTrue(host.runUntil { !host.shows("необходимо разрешить Bibi") })
    }
}

/**
 * Opens the voice sheet from the main screen's micro button and waits for its prompt.
 */
private fun AppTest.openVoice(phone: String) {
    openMain(phone)
    compose.onNodeWithContentDescription("micro").performClick()
    assertTrue(host.runUntil { host.shows("Говорите, куда поедем") })
}
