/*
 * Drives the favourite-addresses sheet from the side menu. openFavourites leaves each test on the
 * empty add-address form. One test saves an entry, renames it and deletes it, waiting for each
 * confirmation text before the next tap. The other presses save on the blank form and expects a
 * refusal while the form stays open.
 */
package com.alrato.full.jobs

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 11: favourite addresses: list, add, edit, delete. */
class FavouriteAddressesTest : AppTest() {

    /**
     * The fixed pauses let the drawer and then the list settle before the next tap; the method
     * returns only once the add form's title and comment field both show.
     */
    private fun openFavourites(phone: String) {
        openMain(phone)
        compose.onNodeWithContentDescription("menu_drawer").performClick()
        host.run(1_000)
        host.tap("Мои адреса")
        host.run(1_000)
        compose.onNodeWithContentDescription("add address").performClick()
        assertTrue(host.runUntil { host.shows("Добавить адрес") && host.shows("Комментарий") })
    }

    @Test
    fun addsEditsAndDeletesAnAddress() {
        openFavourites("9001100001")
        // The name is the first editable node on the form; the address is not typed here but
        // picked from the search behind the "Введите адрес" row.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Работа")
        host.run(500)
        host.tap("Введите адрес")
        host.enter("Тверская")
        assertTrue(host.runUntil { host.shows("Тверская улица, 13") })
        host.tap("Тверская улица, 13")
        assertTrue(host.runUntil { host.shows("Сохранить") && host.shows("Тверская улица, 13") })
        host.tap("Сохранить")
        assertTrue(host.runUntil { host.shows("Адрес сохранён") })
        assertTrue(host.runUntil { host.shows("Работа") && host.shows("Тверская улица, 13") && !host.shows("Сохранить") })

        host.tap("Работа")
        assertTrue(host.runUntil { host.shows("Удалить") })
        // Replacement clears the old name before writing, so the saved name is exactly Офис rather
        // than Офис appended to Работа.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Офис")
        host.run(500)
        host.tap("Сохранить")
        assertTrue(host.runUntil { host.shows("Адрес обновлён") })
        assertTrue(host.runUntil { host.shows("Офис") && !host.shows("Работа") && !host.shows("Сохранить") })

        host.tap("Офис")
        assertTrue(host.runUntil { host.shows("Удалить") })
        host.tap("Удалить")
        assertTrue(host.runUntil { host.shows("Удалить адрес из избранного?") })
        host.tap("Да")
        // Both texts gone means the entry left the list and its edit form closed after the
        // confirmation.
        assertTrue(host.runUntil { !host.shows("Офис") && !host.shows("Удалить") })
    }

    @Test
    fun anAddressWithoutNameAndAddressIsNotSaved() {
        openFavourites("9001100002")
        host.tap("Сохранить")
        // Save on a form with neither field filled must give the validation text, and the form's
        // title still showing proves the form did not close.
        assertTrue(host.runUntil { host.shows("Введите название и адрес") })
        assertTrue(host.shows("Добавить адрес"))
        assertFalse(host.shows("Адрес сохранён"))
    }
}
