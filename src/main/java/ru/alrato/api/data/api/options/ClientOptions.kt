/*
 * Holds payment-calculation options parsed from JSON and turns them into CardData entries and
 * per-method settings. Gson fills the nullable private fields, and the public getters turn null
 * into an empty list or string, so every lookup below works on non-null values. Each per-method
 * lookup matches the selected method against AvailableCalculation.id and takes the first hit.
 */
package ru.alrato.api.data.api.options

import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.api.CardData

data class ClientOptions(
    @SerializedName("available_calculation")
    private val _availableCalculation: List<AvailableCalculation>? = null,
    @SerializedName("available_tariffs")
    private val _availableTariffs: List<AvailableTariff>? = null,
    @SerializedName("last_calculation")
    private val _lastCalculation: String? = null,
    @SerializedName("available_options")
    private val _availableOptions: List<AvailableOptions>? = null
) {
    val availableOptions: List<AvailableOptions>
        get() = _availableOptions.orEmpty()
    val availableCalculation: List<AvailableCalculation>
        get() = _availableCalculation.orEmpty()
    val availableTariffs: List<AvailableTariff>
        get() = _availableTariffs.orEmpty()
    val lastCalculation: String
        get() = _lastCalculation.orEmpty()

    /**
     * Rebuilds the whole card list on each call and returns the first card whose id equals the
     * argument. Returns null when nothing matches or the list is empty.
     */
    private fun getCardByCalculation(calculation: String): CardData? {
        return toCardDataList().firstOrNull { it.id == calculation }
    }

    fun getCardByCalculation(calculation: String, defaultValue: CardData): CardData {
        return getCardByCalculation(calculation) ?: defaultValue
    }

    /**
     * An unknown method id and a null delayedOrdersAvailable flag both give false.
     */
    fun canCreateOrderToFuture(selectedPaymentMethod: String): Boolean {
        val availableOptions = availableCalculation.firstOrNull { it.id == selectedPaymentMethod }
        return availableOptions?.delayedOrdersAvailable ?: false
    }

    fun getButtonText(selectedPaymentMethod: String, defaultValue: String = "Заказать такси"): String {
        val availableOptions = availableCalculation.firstOrNull { it.id == selectedPaymentMethod }
        // A missing match, a null text and a text of only whitespace all fall back to
        // defaultValue.
        return availableOptions?.orderButtonText.orEmpty().run { ifBlank { defaultValue } }
    }

    fun toCardDataList(): List<CardData> {
        // Name rewrite example: name "Card XXX - 1234" with type "visa" becomes "Card visa
        // **1234". Every " - " is replaced, not just the first.
        return availableCalculation.map { availableCalculation ->
            CardData(
                availableCalculation.id,
                availableCalculation.name.replace("XXX", availableCalculation.type).replace(" - ", " **"),
                "",
                availableCalculation.type
            ).also {
                // isAvailable is set after construction, copied from otherPersonAvailable.
                it.isAvailable = availableCalculation.otherPersonAvailable
            }
        }
    }

    companion object {
        /**
         * _availableOptions stays null here, but the availableOptions getter still reports an
         * empty list.
         */
        val DEFAULT = ClientOptions(_availableCalculation = listOf(), _availableTariffs = listOf(),
            _lastCalculation = "")
    }
}
