package com.alrato.full.jobs

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import com.alrato.full.activities.ActivityLogin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import ru.alrato.api.utils.getSettingsDataStore

/** Job 13: profile: name, email and its activation, phone change with a code, delete account, log out. */
class ProfileTest : AppTest() {

    private fun openProfile(phone: String) {
        openMain(phone)
        showProfile(phone)
    }

    /** From the main screen: the menu, then its header with [phone]. */
    private fun showProfile(phone: String) {
        compose.onNodeWithContentDescription("menu_drawer").performClick()
        host.run(1_000)
        host.tap(phone)
        assertTrue(host.runUntil { host.shows("Аккаунт") && host.shows("Удалить аккаунт") })
    }

    /** Whether the app holds the user's email as confirmed, as the email field's check mark shows. */
    private fun emailActive() = runBlocking { getSettingsDataStore(RuntimeEnvironment.getApplication()).data.first().emailIsActive }

    /** The profile's fields, top to bottom: name, phone, email. */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    @Test
    fun changesNameEmailAndPhoneThenLogsOut() {
        signIn("9001300001")
        // An address the user confirmed earlier by the link in the server's letter.
        val user = server.user("9001300001")!!.apply { email = "old@example.com"; emailActive = true }
        openProfile("9001300001")
        // The phone in the mask its field works with.
        assertTrue(host.runUntil { host.shows("old@example.com") && emailActive() && host.shows("+7 (900) 130 00 01") })
        field(0).performTextInput("Анна")
        field(2).performTextReplacement("anna@example.com")
        host.run(500)
        host.tap("Готово")
        assertTrue(host.runUntil { user.name == "Анна" && user.email == "anna@example.com" && !host.shows("Аккаунт") })
        // A new address waits for its confirmation: the field shows no check mark.
        assertTrue(host.runUntil { !emailActive() })
        assertFalse(user.emailActive)

        showProfile("9001300001")
        assertTrue(host.runUntil { host.shows("Анна") && host.shows("anna@example.com") })
        field(1).performTextClearance()
        field(1).performTextInput("9001300002")
        host.run(500)
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Введите код из СМС") && smsCode("9001300002") != null })
        host.enter(smsCode("9001300002")!!)
        host.tap("Подтвердить")
        assertTrue(host.runUntil { host.shows("Аккаунт") && host.shows("9001300002") })
        assertEquals("Анна", server.user("9001300002")!!.name)

        host.tap("Выйти")
        assertTrue(host.runUntil { host.shows("Вы действительно хотите выйти из профиля?") })
        host.tap("Выйти")
        assertTrue(host.runUntil { it is ActivityLogin })
    }

    @Test
    fun anEmailIsSavedWithoutItsSpacesAndAPastedCodeAsItsBoxesShowIt() {
        openProfile("9001300006")
        // A domain of three levels, with the spaces a paste brings.
        field(2).performTextReplacement(" anna@mail.example.ru ")
        host.run(500)
        host.tap("Готово")
        assertTrue(host.runUntil { server.user("9001300006")!!.email == "anna@mail.example.ru" && !host.shows("Аккаунт") })

        showProfile("9001300006")
        field(1).performTextClearance()
        field(1).performTextInput("9001300007")
        host.run(500)
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Введите код из СМС") && smsCode("9001300007") != null })
        // Pasted with a digit too many: the four boxes show the code, and the code is what is sent.
        host.enter(smsCode("9001300007")!! + "7")
        host.tap("Подтвердить")
        assertTrue(host.runUntil { host.shows("Аккаунт") && host.shows("9001300007") })
    }

    @Test
    fun deletesTheAccount() {
        openProfile("9001300003")
        host.tap("Удалить аккаунт")
        assertTrue(host.runUntil { host.shows("Вы действительно хотите удалить аккаунт?") })
        host.tap("Удалить аккаунт")
        assertTrue(host.runUntil { it is ActivityLogin })
        assertNull(server.user("9001300003"))
    }

    @Test
    fun aWrongEmailOrCodeChangesNothing() {
        openProfile("9001300004")
        field(2).performTextInput("anna@example")
        host.run(500)
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Введите корректный email") })
        assertTrue(host.shows("Аккаунт"))
        assertEquals("", server.user("9001300004")!!.email)

        field(1).performTextClearance()
        field(1).performTextInput("9001300005")
        host.run(500)
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Введите код из СМС") && smsCode("9001300005") != null })
        host.enter(if (smsCode("9001300005") == "1111") "2222" else "1111")
        host.tap("Подтвердить")
        assertTrue(host.runUntil { host.shows("Неверный код") })
        assertTrue(host.shows("Введите код из СМС"))
        assertNull(server.user("9001300005"))
    }
}
