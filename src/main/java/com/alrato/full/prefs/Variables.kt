/*
 * Holds the shared mutable state of a ride order: pickup and destination addresses, the price
 * estimate and chosen price, payment method, child seat choices, scheduled time and current order,
 * much of it mirrored into LiveData for screens to observe. One instance is built lazily by the
 * companion's double-checked getInstance and dropped by processExitProfile, after which the next
 * access starts from defaults. Several setters push the new value into a paired LiveData with
 * postValue, so observers see it later, after the field already holds it. Price selection depends
 * on call order: SAVED_PRICE_CLASS_AUTO, the selected tab and SELECTED_PRICE are read when
 * SAVED_ESTIMATION_PRICE is assigned. Payment choice flows from setClientOptions or
 * setSelectedPaymentMethod into the payment LiveData, ADDITIONAL_FIELDS_BIG and the settings data
 * store.
 */
package com.alrato.full.prefs

import android.content.Context
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.data.PopupAlertData
import com.alrato.full.enums.AudioState
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.enums.SelectPointStack
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import ru.alrato.api.canShowDialogAddCard
import ru.alrato.api.data.ContactData
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.TariffData
import ru.alrato.api.data.ai.PromptResponse
import ru.alrato.api.data.api.CardData
import ru.alrato.api.data.api.ChildSeat
import ru.alrato.api.data.api.ChildSeatItem
import ru.alrato.api.data.api.EstimationPrices
import ru.alrato.api.data.api.OrderContractInfo
import ru.alrato.api.data.api.PriceData
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.data.api.address.FavouriteAddress
import ru.alrato.api.data.api.address.GlobalAddressData
import ru.alrato.api.data.api.options.AdditionalField
import ru.alrato.api.data.api.options.AvailableCalculation
import ru.alrato.api.data.api.options.ClientOptions
import ru.alrato.api.data.api.order.AdditionalFieldMini
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.data.api.support.SupportProblem
import ru.alrato.api.hasCorp
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.LogUtils

class Variables {
    /**
     * -1 is matched against price.classAuto in the SAVED_ESTIMATION_PRICE setter; unless some
     * price has classAuto -1, that setter falls back to the first price.
     */
    var SAVED_PRICE_CLASS_AUTO = -1
    var ADDRESSES_TO_LIST = mutableListOf<AddressTo>()
    /**
     * Only whole replacements are logged; addressFromPoint changes fields of the current object in
     * place, which bypasses this setter.
     */
    var ADDRESS_FROM = AddressFrom()
        set(value) {
            LogUtils.saveLog("ADDRESS_FROM_SAVE", "ADDRESS_FROM -> value = [$value]")
            field = value
        }
    /**
     * Candidate pickup that reaches ADDRESS_FROM only when observerBufferedAddressFrom runs.
     */
    var BUFFERED_ADDRESS_FROM: AddressData = AddressData.DEFAULT
        set(value) {
            LogUtils.saveLog("ADDRESS_FROM_SAVE", "BUFFERED_ADDRESS_FROM -> value = [$value]")
            field = value
        }
    /**
     * Consumed and reset to null by processBufferedAddressTo.
     */
    var BUFFERED_ADDRESS_TO: AddressTo? = null
    val SPLASH_SCREEN_SHOWED = MutableLiveData(false)
    val DEFAULT_DIALOG_START_PADDING = 16.dp
    var ORDER_IS_PLANNED = false
    var ORDER_ID_TO_OPEN = ""
    var OPEN_ORDER: OrderFullInfo = OrderFullInfo.DEFAULT
    var orderContractInfo: OrderContractInfo = OrderContractInfo.DEFAULT
    var SELECTED_SUPPORT_PROBLEM: SupportProblem? = null
    var SELECTED_ORDER: Int? = null
    var orderRateTypeIsOld = false
    var SELECTED_FAVOURITE_ADDRESS: FavouriteAddress? = null
    var SAVED_FAVOURITE_ADDRESS = FavouriteAddress()
    var NEED_INSTALL_NAME_ADDRESS = MutableLiveData(false)
    val USE_BACKGROUND = MutableLiveData<Boolean>(true)
    val CAR_RUNTIME = MutableLiveData<String>("")
    val CAR_WAIT_TIME = MutableLiveData<String>("")
    var ESTIMATION_PRICE: EstimationPrices? = null

    /**
     * Tab index: changeToTabAll sets 0 and changeToTabChild sets 1; on tab 1 the
     * SAVED_ESTIMATION_PRICE setter keeps the old selection when it finds no price.
     */
    private val _selectedTab = MutableStateFlow(0)
    val selectedTabAsFlow: Flow<Int>
        get() = _selectedTab
    val selectedTabAsLiveData: LiveData<Int>
        get() = _selectedTab.asLiveData()

    fun changeToTabAll() {
        _selectedTab.value = 0
    }
    fun changeToTabChild() {
        _selectedTab.value = 1
    }
    // Keeps the already selected price, otherwise picks the saved class or the first price
    var SAVED_ESTIMATION_PRICE: EstimationPrices? = null
        set(value) {
            // The estimate is stored before the price is chosen, so it is kept even when the
            // selection below is skipped.
            field = value
            val savedPrice = if (value == null) {
                null
            } else {
                // Example: HAS_SAVED_PRICE false, SAVED_PRICE_CLASS_AUTO 3, prices with classAuto
                // 1 and 3 gives the classAuto 3 price; with no classAuto 3 the first price; an
                // empty list gives null.
                if (!HAS_SAVED_PRICE) {
                    value.prices.firstOrNull { price ->
                        price.classAuto == SAVED_PRICE_CLASS_AUTO
                    } ?: value.prices.firstOrNull()
                } else {
                    // A price selected earlier stays selected, whether or not the new estimate
                    // contains it.
                    SELECTED_PRICE
                }
            }
            // On tab 1 a null result leaves SELECTED_PRICE and HAS_SAVED_PRICE untouched; on other
            // tabs null clears the selection, which also resets HAS_SAVED_PRICE to false.
            if (_selectedTab.value == 1 && savedPrice == null) {
                return
            }
            SELECTED_PRICE = savedPrice
        }
    var HAS_SAVED_PRICE = false
    var SELECTED_PRICE: PriceData? = null
        set(value) {
            field = value
            // HAS_SAVED_PRICE follows nullness, so assigning null lets the next estimate pick a
            // price again by class or position.
            HAS_SAVED_PRICE = value != null
            // postValue delivers on the main thread later; several posts before delivery reach
            // observers only as the last value.
            SELECTED_PRICE_STATE.postValue(value)
        }
    val SELECTED_PRICE_STATE = MutableLiveData<PriceData>()
    var SELECTED_CLASS_AUTO = 1
    var PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF = PickMapPointCaller.None
    var PICK_MAP_POINT_BACK_STACK = SelectPointStack.None
    var SELECTED_SEARCH_ADDRESS_IS_FROM = false
    var ORDER_CREATE_IS_LOADING = MutableLiveData(false)
    var CLIENT_OPTIONS = ClientOptions.DEFAULT
        private set
    /**
     * Filled by setClientOptions and exposed read-only through clientCards.
     */
    private val CLIENT_CARDS = MutableLiveData<ImmutableList<CardData>>()
    val CLIENT_LAST_CALCULATION = MutableLiveData<String>()
    /**
     * One entry per car class; processChildSeat looks up the entry whose classAuto equals the
     * price's.
     */
    internal val childSeat = MutableLiveData<List<ChildSeatItem>>(emptyList())
    private var childSeatZone = ""
    /**
     * -1 means no seat is chosen; processChildSeat treats any id of 0 or less as none.
     */
    val selectedFirstChildId = MutableLiveData(-1)
    val selectedSecondChildId = MutableLiveData(-1)
    val selectedFirstChildHasError = MutableLiveData(false)
    val selectedSecondChildHasError = MutableLiveData(false)
    val canShowCardPayment: Boolean
        get() {
            val cards = CLIENT_OPTIONS.toCardDataList()
            // True only when the card list allows the add-card dialog, skipping was not chosen and
            // no corporate card is present.
            return cards.canShowDialogAddCard() && !CAN_SKIP_ADD_CARD && !cards.hasCorp()
        }
    fun canShowRegretPrice(): Boolean {
        // Same three conditions as canShowCardPayment; the skip flag is checked first and ends the
        // check early.
        if (CAN_SKIP_ADD_CARD) return false
        return CLIENT_OPTIONS.toCardDataList().hasCorp().not()
                && CLIENT_OPTIONS.toCardDataList().canShowDialogAddCard()
    }
    fun getChildSeat(): MutableLiveData<List<ChildSeatItem>> {
        return childSeat
    }

    fun getChildSeatZone(): String {
        return childSeatZone
    }

    fun setChildSeatZone(zone: String) {
        childSeatZone = zone
    }

    /**
     * Resets only the seat choices and their error flags; childSeat and childSeatZone keep their
     * values.
     */
    fun clearChildSeat() {
        selectedFirstChildId.postValue(-1)
        selectedSecondChildId.postValue(-1)
        selectedFirstChildHasError.postValue(false)
        selectedSecondChildHasError.postValue(false)
    }

    suspend fun changeFirstSeatSelection(seat: ChildSeat) = withContext(Dispatchers.IO) {
        // Toggle: picking the seat that is already chosen posts -1, any other seat posts its id;
        // the error flag is cleared in both cases.
        if (seat.id == (selectedFirstChildId.value ?: -1)) {
            selectedFirstChildId.postValue(-1)
        } else {
            selectedFirstChildId.postValue(seat.id)
        }
        selectedFirstChildHasError.postValue(false)
    }

    suspend fun changeSecondSeatSelection(seat: ChildSeat) = withContext(Dispatchers.IO){
        // Same toggle as changeFirstSeatSelection, for the second child.
        if (seat.id == (selectedSecondChildId.value ?: -1)) {
            selectedSecondChildId.postValue(-1)
        } else {
            selectedSecondChildId.postValue(seat.id)
        }
        selectedSecondChildHasError.postValue(false)
    }

    suspend fun processChildSeat(data: PriceData) = withContext(Dispatchers.IO) {
        // Seats offered for this price's class with at least one left; a missing class entry gives
        // an empty list.
        val availableSeats = ((childSeat.value ?: emptyList()).firstOrNull { childSeatData ->
            childSeatData.classAuto == data.classAuto
        }?.childSeat ?: emptyList()).filter { seat ->
            seat.count > 0
        }
        val firstIdSelected = selectedFirstChildId.value ?: -1
        val secondIdSelected = selectedSecondChildId.value ?: -1

        // With nothing available, every positive selection is flagged as an error and nothing else
        // is checked.
        if (availableSeats.isEmpty()) {
            selectedFirstChildHasError.postValue(firstIdSelected > 0)
            selectedSecondChildHasError.postValue(secondIdSelected > 0)
            return@withContext
        }

        val allIds = availableSeats.map { it.id }
        // The second child needs a seat type with two or more units, assuming the first child may
        // take one of the same type.
        val idsForSecondChild = availableSeats.filter { it.count > 1 }.map { it.id }

        // Example: seats id 5 count 2, id 7 count 1 give allIds [5, 7] and second ids [5]; first 7
        // passes, second 7 is flagged, second 5 passes.
        if (firstIdSelected > 0) {
            selectedFirstChildHasError.postValue(!allIds.contains(firstIdSelected))
        } else {
            selectedFirstChildHasError.postValue(false)
        }
        if (secondIdSelected > 0) {
            selectedSecondChildHasError.postValue(!idsForSecondChild.contains(secondIdSelected))
        } else {
            selectedSecondChildHasError.postValue(false)
        }
    }

    fun observerBufferedAddressFrom() {
        // A new object is built and assigned, so the ADDRESS_FROM setter logs the change.
        val address = AddressFrom()
        address.populate(BUFFERED_ADDRESS_FROM)
        ADDRESS_FROM = address
    }
    suspend fun addressFromPoint(point: GeoPoint, address: String, cityName: String, comment: String = "", name: String = "", fullAddress: List<String> = emptyList()) {
        LogUtils.saveLog("WRITE_ADDRESS", "Saving new address $SAVED_CURRENT_SHEET_CATEGORY")
        // Suspends until that LiveData holds a value; while it is true, ADDRESS_FROM is left
        // unchanged.
        if (!SyncProtoRes.DEEP_LINK_ORDER_DATA_NOT_ZERO.asFlow().first()) {
            ADDRESS_FROM.address = address
            ADDRESS_FROM.geoPoint = point
            ADDRESS_FROM.cityName = cityName
            ADDRESS_FROM.comment = comment
            ADDRESS_FROM.updateName(name)
            ADDRESS_FROM.fullAddress = fullAddress
        }
    }
    suspend fun revertAddressFrom() {
        // Comment and name take their empty defaults here, so any comment on the current pickup is
        // cleared.
        addressFromPoint(ADDRESS_FROM_LOCATION)
    }

    suspend fun addressFromPoint(item: GlobalAddressData) {
        // Only point, address, city and full address come from the item; comment and name are
        // reset to their defaults.
        addressFromPoint(item.geoPoint, item.address, item.cityName, fullAddress = item.fullAddress)
    }

    private fun getTypeClient(listAvailableCalculation: List<AvailableCalculation>, id: String): String? {
        // Null when no calculation has that id.
        return listAvailableCalculation.firstOrNull { it.id == id }?.type
    }

    // Without a stored payment method a work/corp card is preferred over the last calculation
    suspend fun setClientOptions(value: ClientOptions, context: Context) {
        // Options, cards and last calculation are published even when a payment method is already
        // chosen.
        CLIENT_OPTIONS = value
        CLIENT_CARDS.postValue(value.toCardDataList().toImmutableList())
        CLIENT_LAST_CALCULATION.postValue(value.lastCalculation)
        // A non-blank current selection wins: newer options never replace a method already chosen.
        if (!(SELECTED_PAYMENT_METHOD_STATE.value ?: "").isBlank()) return
        val getData = context.getSettingsDataStore().data
        // Reads the stored payment id once from the settings data store.
        val selected = getData.map { settings -> settings.selectedPaymentId }.first()
        val lastCalculation = value.lastCalculation
        val newSelected = if (selected.isBlank()) {
            // Example: stored id blank and a card with paymentSystem "corp" and id c1 gives c1,
            // which is also stored; with no work or corp card the last calculation is used and
            // nothing is stored.
            val newSelected = value.toCardDataList().firstOrNull { listOf("work", "corp").contains(it.paymentSystem) }
            if (newSelected == null) {
                lastCalculation
            } else {
                newSelected.id.also {
                    context.getSettingsDataStore().updateData { settings ->
                        settings.toBuilder().setSelectedPaymentId(newSelected.id).build()
                    }
                }
            }
        } else {
            selected
        }
        SELECTED_PAYMENT_METHOD_STATE.postValue(newSelected)
        // Falls back to CardData.CASH when no card matches the id, so the image state always gets
        // a payment system.
        SELECTED_PAYMENT_METHOD_IMAGE_STATE.postValue(CLIENT_OPTIONS.getCardByCalculation(newSelected, CardData.CASH).paymentSystem)
        SELECTED_PAYMENT_METHOD = newSelected
        ADDITIONAL_FIELDS_BIG = getAdditionalFields(newSelected)
        // Empty string when the chosen id is not among the available calculations.
        TYPE_CLIENT = getTypeClient(value.availableCalculation, newSelected) ?: ""
    }
    val clientCards: LiveData<ImmutableList<CardData>>
        get() = CLIENT_CARDS
    var TYPE_CLIENT: String? = null
    /**
     * Recomputed on each read from the current options and payment method.
     */
    val CAN_CREATE_ORDER_TO_FUTURE
        get() = CLIENT_OPTIONS.canCreateOrderToFuture(selectedPaymentMethod)
    private var SELECTED_PAYMENT_METHOD: String? = null
    val selectedPaymentMethod
        get() = SELECTED_PAYMENT_METHOD ?: CLIENT_OPTIONS.lastCalculation

    val SELECTED_PAYMENT_METHOD_STATE = MutableLiveData<String>("")
    val SELECTED_PAYMENT_METHOD_IMAGE_STATE = MutableLiveData<String>("cash")

    @JvmOverloads
    fun processBufferedAddressTo(mustClear: Boolean = false) {
        // With mustClear the buffered address replaces the whole list, otherwise it is appended;
        // the buffer ends null either way, and with no buffer the list is untouched even when
        // mustClear is true.
        val addressTo = BUFFERED_ADDRESS_TO
        if (addressTo != null) {
            if (mustClear) {
                ADDRESSES_TO_LIST.clear()
            }
            ADDRESSES_TO_LIST.add(addressTo)
        }
        BUFFERED_ADDRESS_TO = null
    }

    /**
     * Unlike setClientOptions, this leaves TYPE_CLIENT as it is and always writes the id to the
     * data store, where setClientOptions will find it.
     */
    suspend fun setSelectedPaymentMethod(methodId: String, context: Context) {
        SELECTED_PAYMENT_METHOD = methodId
        SELECTED_PAYMENT_METHOD_STATE.postValue(methodId)
        SELECTED_PAYMENT_METHOD_IMAGE_STATE.postValue(CLIENT_OPTIONS.getCardByCalculation(methodId, CardData.CASH).paymentSystem)
        ADDITIONAL_FIELDS_BIG = getAdditionalFields(methodId)
        context.getSettingsDataStore().updateData { settings ->
            settings.toBuilder().setSelectedPaymentId(methodId).build()
        }
    }

    fun getAdditionalFields(methodId: String): List<AdditionalField> {
        // Empty list when the method id is unknown or has no extra fields.
        return CLIENT_OPTIONS.availableCalculation.firstOrNull { availableCalculation ->
            availableCalculation.id == methodId
        }?.additionalFields ?: emptyList()
    }

    var LAST_KNOW_ADDRESS = ""
    var ADDRESS_FROM_LOCATION = AddressTo()
    var SAVED_CURRENT_SHEET_CATEGORY = BottomSheetEnums.None
    var SELECTED_CARD_TO_REMOVE: CardData? = null
    var CURRENT_ORDER_DATA: OrderFullInfo = OrderFullInfo.DEFAULT
        set(value) {
            field = value
            CURRENT_ORDER_DATA_STATE.postValue(field)
        }
    var ACTIVE_ORDER_ID = ""
        set(value) {
            field = value
            ACTIVE_ORDER_ID_STATE.postValue(field)
        }
    var ACTIVE_ORDER_ID_STATE = MutableLiveData<String>("")

    /**
     * Starts from the current order value; later assignments to CURRENT_ORDER_DATA post here
     * through its setter.
     */
    var CURRENT_ORDER_DATA_STATE = MutableLiveData<OrderFullInfo>(CURRENT_ORDER_DATA)

    var APPLICATION_IS_RUNNING = false
    var URL_TO_OPEN = ""
    var ORDER_IS_CANCELLING = false
    var SELECTED_ANOTHER_PERSON: ContactData? = null

    val USER_CONTACTS = mutableListOf<ContactData>()

    val AUDIO_STATE_LIVE = MutableLiveData<AudioState>(AudioState.None)

    var OLD_AUDIO_STATE = AudioState.None
    var SELECTED_TIME_WHEN: Long? = null
    var futureOrderTime = ""
    var futureOrderComment = ""
    /**
     * Formatted with the device's default locale and time zone; empty when no time is set.
     */
    val selectedTimeWhenForDeleyedOrder: String
        get() = SELECTED_TIME_WHEN?.let { time ->
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time)
        } ?: ""

    val selectedTimeWhenString: String?
        get() {
            // No time gives an empty string, while a failure during formatting gives null.
            val time = SELECTED_TIME_WHEN ?: return ""
            return try {
                // The year and the day of the year are compared. The else branch covers the turn of
                // the year: on 31 December, tomorrow is not nowDay + 1.
                val nowDay = Calendar.getInstance().let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }
                val timeDay = SimpleDateFormat("yyyyDDD", Locale.getDefault()).format(time) ?: return ""
                // yyyyDDD pads the day to three digits, so day 45 of year Y parses to Y*1000 + 45,
                // the same scale as nowDay.
                val formattedTimeDay = timeDay.toIntOrNull() ?: return ""
                LogUtils.saveLog("TIME_STAMP", "[$nowDay] [$formattedTimeDay]")
                val dayString = when (formattedTimeDay) {
                    nowDay -> {
                        "today"
                    }

                    nowDay + 1 -> {
                        "tomorrow"
                    }

                    else -> {
                        val tomorrow = Calendar.getInstance().apply {
                            add(Calendar.DAY_OF_MONTH, 1)
                        }.let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }
                        if (tomorrow == formattedTimeDay) {
                            "tomorrow"
                        } else {
                            // Any day other than today or tomorrow is shown as a full date before
                            // the time.
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time)
                        }
                    }
                }
                if (dayString.isBlank()) return null
                "$dayString ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(time) ?: return ""}"
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
                null
            }
        }
    /**
     * Same day logic as selectedTimeWhenString, with Russian prefixes, and it returns an empty
     * string instead of null on failure.
     */
    val formattedSubTextTimeWhen: String
        get() {
            val time = SELECTED_TIME_WHEN ?: return ""
            return try {
                val nowDay = Calendar.getInstance().let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }
                val timeDay = SimpleDateFormat("yyyyDDD", Locale.getDefault()).format(time) ?: return ""
                val formattedTimeDay = timeDay.toIntOrNull() ?: return ""
                val dayString = when (formattedTimeDay) {
                    nowDay -> {
                        "на сегодня в"
                    }

                    nowDay + 1 -> {
                        "на завтра в"
                    }

                    else -> {
                        val tomorrow = Calendar.getInstance().apply {
                            add(Calendar.DAY_OF_MONTH, 1)
                        }.let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }
                        if (tomorrow == formattedTimeDay) {
                            "на завтра в"
                        } else {
                            "на ${SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time)}"

                        }
                    }
                }
                if (dayString.isBlank()) return ""
                "$dayString ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(time) ?: return ""}"
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
                ""
            }
        }

    val WEB_PAGE_IS_LOADING = MutableLiveData<Boolean>(false)
    val ADDITIONAL_FIELDS = mutableListOf<AdditionalFieldMini>()
    /**
     * The setter posts to ADDITIONAL_FIELDS_BIG_STATE; the initial empty list is not posted, that
     * LiveData starts empty on its own.
     */
    var ADDITIONAL_FIELDS_BIG = emptyList<AdditionalField>()
        set(value) {
            field = value
            ADDITIONAL_FIELDS_BIG_STATE.postValue(value)
        }
    val addDebug: List<AdditionalField> = mutableListOf<AdditionalField>().apply {
        add(
            AdditionalField(
                "Центр затрат",
                listOf(
                    "ЗГД - Аппарат ГД",
                    "ЗГД- блок по кадровой политике",
                    "Генеральный директор",
                    "1 ЗГД - производственный блок",
                    "ЗГД - блок ТПИ",
                    "Операционный директор",
                ),
                "0",
                "1",
                null,
                null,
                null,
                null
            )
        )
        add(
            AdditionalField(
                "Цель поездки",
                null,
                "1",
                "1",
                null,
                null,
                "Буквы и цифры",
                null
            )
        )
    }
    val ADDITIONAL_FIELDS_BIG_STATE = MutableLiveData<List<AdditionalField>>(emptyList())
    var SELECTED_ADDITIONAL_FIELD: AdditionalField? = null
    val MUST_CREATE_ORDER_MANUALLY = MutableLiveData(false)
    val CURRENT_TARIFFS = mutableListOf<TariffData>()
    var openPlannedOrder = false
    /**
     * True when any one holds: a pickup comment, another passenger's name, or a set time on a
     * method that allows future orders.
     */
    fun isParamsSet(): Boolean {
        return ADDRESS_FROM.comment.isBlank().not()
                || SELECTED_ANOTHER_PERSON?.getNameStr().orEmpty().isBlank().not()
                || (CAN_CREATE_ORDER_TO_FUTURE && SELECTED_TIME_WHEN != null)
    }
    val ORDER_COMMENTS = mutableListOf<String>()
    var SELECTED_ORDER_TYPE = 1
    var CAN_SKIP_ADD_CARD = false
    var activeOrderInfo: OrderFullInfo? = null
    var bufferedAddressesTo: MutableList<AddressTo> = mutableListOf()
    var selectedIndexToChangeAddress = -1

    // Replaces the address at the selected index, or appends it when there is none
    fun changeAddressInfo(data: AddressTo?) {
        if (data == null) return
        // An index beyond the list throws; the exception is printed and the address is appended
        // instead, e.g. index 5 on a list of 2 lands at index 2.
        if (selectedIndexToChangeAddress >= 0) {
            try {
                bufferedAddressesTo[selectedIndexToChangeAddress] = data
                return
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
        }
        bufferedAddressesTo.add(data)
    }
    var userPhoneToChange = ""
    var selectedCenteredIndex = -1
        set(value) {
            // Each assignment is posted to selectedCenteredIndexState.
            field = value
            selectedCenteredIndexState.postValue(value)
        }
    /**
     * Starts at -1, the field's initial value.
     */
    val selectedCenteredIndexState = MutableLiveData(selectedCenteredIndex)
    val PROMPT_VOICE_INPUT_ADDRESSES = MutableLiveData<ImmutableList<PromptResponse>>(emptyList<PromptResponse>().toImmutableList())
    val YANDEX_VOICE_INPUT_ADDRESSES = MutableLiveData<ImmutableList<AddressSearchDataExt>>(emptyList<AddressSearchDataExt>().toImmutableList())
    val SHOW_POPUP_ALERT = MutableLiveData(false)
    val POPUP_ALERT_DETAILS = MutableLiveData(PopupAlertData.DEFAULT)
    fun clearPopupAlertDetails() {
        // Clears every text of the alert with seven empty strings; SHOW_POPUP_ALERT is not
        // changed.
        POPUP_ALERT_DETAILS.postValue(
            PopupAlertData("", "", "", "", "", "", "")
        )
    }

    companion object {
        /**
         * Volatile makes an instance written by one thread visible to others; the second null
         * check inside synchronized keeps two threads from each creating one.
         */
        @Volatile
        private var INSTANCE: Variables? = null

        @get:JvmName("instance")
        val instance: Variables get() = getInstance()
        @JvmStatic
        fun getInstance(): Variables =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Variables().also { INSTANCE = it }
            }
        @JvmStatic
        @SuppressWarnings("unchecked")
        fun processExitProfile(){
            // Only the stored reference is cleared: code holding the old instance keeps it, and
            // the next getInstance builds a new one with default values.
            INSTANCE = null
        }
    }

    fun whoCalledMe(): String? {
        // Takes the frame at index 4, formatted as class.method (file:line), or null for shorter
        // traces; which caller that frame is depends on how many frames the runtime puts above
        // this call.
        val stackTrace = Thread.currentThread().stackTrace
        return if (stackTrace.size >= 5) {
            val caller = stackTrace[4]
            "${caller.className}.${caller.methodName} (${caller.fileName}:${caller.lineNumber})"
        } else {
            null
        }
    }
}
