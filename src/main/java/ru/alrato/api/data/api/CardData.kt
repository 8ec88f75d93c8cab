/*
 * Describes one payment method read from JSON, with getters that return empty strings for missing
 * fields. paymentSystem decides both the card and corporate checks and the drawable used for the
 * icon. The companion builds fixed instances.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

import ru.alrato.api.R

data class CardData(
    @SerializedName("id")
    private val _id: String?,
    @SerializedName("first_digits")
    private val _firstDigits: String?,
    @SerializedName("last_digits")
    private val _lastDigits: String?,
    @SerializedName("payment_system")
    private val _paymentSystem: String?
) {
    val id
        get() = _id.orEmpty()
    val firstDigits
        get() = _firstDigits.orEmpty()
    val lastDigits
        get() = _lastDigits.orEmpty()
    val paymentSystem
        get() = _paymentSystem.orEmpty()

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, toString and copy.
     */
    var isAvailable = true

    fun printStr() = firstDigits

    /**
     * The match is case-sensitive, so "Cash" counts as a card here, while getCardIcon lowercases
     * before matching.
     */
    fun isCard() = paymentSystem !in listOf("cash", "work", "corp", CARD_NOT_ACCESS)

    /**
     * "work" and "corp" are corporate and not cards; "cash" and CARD_NOT_ACCESS are neither.
     */
    fun isCorp() = paymentSystem in listOf("corp", "work")
    val cardIcon: Int
        get() = getCardIcon(paymentSystem)
    companion object {
        const val CARD_NOT_ACCESS = "CARD_NOT_ACCESS"

        @JvmStatic
        fun getCardIcon(paymentSystem: String): Int {
            return when (paymentSystem.lowercase()) {
                "mastercard" -> R.drawable.icon_mastercard
                "visa" -> R.drawable.visa
                "mir" -> R.drawable.mirpay
                "cash" -> R.drawable.cash_green
                // CARD_NOT_ACCESS is lowercased to match the lowercased input. Unknown systems,
                // the empty string included, get the same icon as "mir".
                CARD_NOT_ACCESS.lowercase() -> R.drawable.card_ad
                "work", "corp" -> R.drawable.work
                else -> R.drawable.mirpay
            }
        }

        // CASH and NOT_ACCESS build a new instance on every read, so setting isAvailable on one is
        // not seen on the next.
        @JvmStatic
        val CASH: CardData get() {
            return CardData("1", "Наличными", "", "cash")
        }

        @JvmStatic
        val NOT_ACCESS: CardData get() {
            return CardData("-7_000_000", "XXX - XXXX", "", CARD_NOT_ACCESS)
        }

        @JvmStatic
        fun getDebugCards(): MutableList<CardData> {
            val debugCards = mutableListOf<CardData>()

            debugCards.add(CardData("1", "Наличными", "", "cash"))
            debugCards.add(CardData("2", "777777", "4444", "mastercard"))
            debugCards.add(CardData("3", "777777", "3333", "visa"))
            debugCards.add(CardData("4", "777777", "2222", "mir"))
            debugCards.add(CardData("5", "SC Group", "", "work"))

            return debugCards
        }
    }
}
