/*
 * Tests the promo-code features: the invite text kept in the app's settings data store, the user's
 * own code in the side menu, and the gift sheet activating a friend's code or refusing an empty or
 * unknown one. openGift is an extension on AppTest, so both test classes share it; it signs in and
 * walks from the drawer to the gift sheet. The friend's code is read from the API under another
 * user who signs in first, so the code activated is one the server issued.
 */
package com.alrato.full.jobs

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.ApiUtilsFactory

/** Job 15: the invite text with the user's own promo code, and a friend's promo code activated. */
class GiftTest : AppTest() {

    @Test
    fun theInviteTextCarriesTheOwnPromoCode() {
        openMain("9001500001")
        val settings = getSettingsDataStore(RuntimeEnvironment.getApplication()).data
        // The settings are read afresh on each poll, because the invite text may still be blank in
        // the store when the main screen opens.
        assertTrue(host.runUntil { runBlocking { settings.first().inviteText.isNotBlank() } })
        val own = runBlocking { settings.first().promocode }
        assertTrue(own.startsWith("BIBI"))
        // The whole text must match, with the user's own code at its end.
        assertTrue(runBlocking { settings.first().inviteText } == "Дарю 100 бонусов на поездки в такси по промокоду $own")
        compose.onNodeWithContentDescription("menu_drawer").performClick()
        assertTrue(host.runUntil { host.shows(own) })
    }

    @Test
    fun activatesAFriendsPromoCode() {
        // getPromo is called while this first user's token is the stored one; openGift then signs
        // in as a second user, who activates the first user's code.
        signIn("9001500002")
        val friends = runBlocking { ApiUtilsFactory.getInstance(RuntimeEnvironment.getApplication()).getPromo().result!!.promoCode }
        openGift("9001500003")
        compose.onNode(hasSetTextAction()).performTextInput(friends)
        host.tap("Активировать")
        assertTrue(host.runUntil { host.shows("Промокод активирован: начислено 100 бонусов") })
        host.tap("ОК")
        // After OK the gift sheet is gone and the credited bonuses show on the screen beneath it.
        assertTrue(host.runUntil { host.shows("Бонусы: 100") && !host.shows("Подарки") })
    }
}

/** Job 15: a promo code that is empty or unknown activates nothing. */
class GiftMistakeTest : AppTest() {

    @Test
    fun anEmptyOrUnknownPromoCodeIsRefused() {
        openGift("9001500004")
        host.tap("Активировать")
        // The toast repeats the field's placeholder.
        assertTrue(host.runUntil { host.texts().count { it == "Введите промокод" } == 2 })
        // The code has the same BIBI prefix as real ones; the refusal must show both the message
        // and the 404 status.
        compose.onNode(hasSetTextAction()).performTextInput("BIBI0000")
        host.tap("Активировать")
        assertTrue(host.runUntil { host.shows("Промокод не найден") && host.shows("Ошибка 404") })
        host.tap("ОК")
        assertTrue(host.runUntil { !host.shows("Промокод не найден") })
        assertTrue(host.shows("Подарки"))
    }
}

/**
 * Leaves the gift sheet open with its activate button showing.
 */
private fun AppTest.openGift(phone: String) {
    openMain(phone)
    compose.onNodeWithContentDescription("menu_drawer").performClick()
    assertTrue(host.runUntil { host.shows("Ввести промокод") })
    host.tap("Ввести промокод")
    assertTrue(host.runUntil { host.shows("Подарки") && host.shows("Активировать") })
}
