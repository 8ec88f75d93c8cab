/*
 * Checks where the splash sends the app: to login without a saved token, to the main screen with
 * one, and to the no-connection screen when the API cannot be reached.
 */
package com.alrato.full.jobs

import com.alrato.full.activities.ActivityLogin
import com.alrato.full.activities.ActivityNoConnection
import com.alrato.full.activities.ActivitySplash
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.alrato.api.prefs.ApiVariables

/** Job 1: the splash decides where the app goes. */
class StartTest : AppTest() {

    @Test
    fun withoutTokenTheSplashLeadsToLogin() {
        host.launch()
        assertTrue(host.current is ActivitySplash)
        assertTrue(host.runUntil { it is ActivityLogin })
        assertTrue(host.shows("Введите номер телефона"))
    }

    @Test
    fun withTokenTheSplashLeadsToTheMainScreen() {
        openMain("9000000001")
    }

    @Test
    fun withTheServerUnknownTheSplashLeadsToNoConnection() {
        // The reserved .invalid domain never resolves, so every request fails.
        ApiVariables.API_URL = "http://taxi.invalid/api/"
        host.launch()
        assertTrue(host.runUntil { it is ActivityNoConnection })
        assertTrue(host.shows("Нет соединения"))
    }
}
