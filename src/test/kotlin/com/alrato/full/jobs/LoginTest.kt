/*
 * Tests login by phone. enterPhone launches the app, checks that the continue button is disabled
 * while the field is empty, types the number, and waits until the SMS code screen shows and the
 * server's log holds a code for that number. One test enters that code and expects the main screen
 * with the number on it. The other enters a code that must differ from it and expects to stay on
 * the login screen.
 */
package com.alrato.full.jobs

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.alrato.full.activities.ActivityLogin
import com.alrato.full.activities.ActivityMain
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 2: log in by phone and the SMS code, then the main screen. */
class LoginTest : AppTest() {

    private fun enterPhone(phone: String) {
        host.launch()
        assertTrue(host.runUntil { it is ActivityLogin })
        compose.onNodeWithText("Продолжить").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput(phone)
        compose.onNodeWithText("Продолжить").performClick()
        assertTrue(host.runUntil { smsCode(phone) != null && host.shows("Введите код из СМС") })
    }

    @Test
    fun logsInByPhoneAndSmsCode() {
        enterPhone("9001112233")
        compose.onNode(hasSetTextAction()).performTextInput(smsCode("9001112233")!!)
        compose.onNodeWithText("Продолжить").performClick()
        assertTrue(host.runUntil { it is ActivityMain })
        assertTrue(host.runUntil { host.shows("Куда поедем?") && host.shows("9001112233") })
    }

    @Test
    fun aWrongCodeKeepsTheLoginScreen() {
        enterPhone("9001112244")
        // Whichever of the two fixed codes differs from the one sent is used, so the entry is
        // wrong whatever code the server chose.
        val wrong = if (smsCode("9001112244") == "1111") "2222" else "1111"
        compose.onNode(hasSetTextAction()).performTextInput(wrong)
        compose.onNodeWithText("Продолжить").performClick()
        assertTrue(host.runUntil { host.shows("Неверный код") })
        assertTrue(host.current is ActivityLogin)
        assertTrue(host.shows("Введите код из СМС"))
    }
}
