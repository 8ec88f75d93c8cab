/*
 * Resolves the address under a map point and publishes it to the UI through LiveData.
 * searchAddresses stores the point and calls loadFromCache. loadFromCache fetches nearby POIs,
 * cancels older search jobs and resets the shown state. It then looks for a saved Room address, or
 * else asks the geocoder up to three times, saving the answer, and passes the result to
 * processAddressInfo, which writes it into the shared Variables. When no bottom sheet is open, it
 * also loads the arrival time and popular addresses in parallel jobs.
 */
package com.alrato.full.models

import androidx.datastore.core.DataStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.extensions.findNearObject
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.Variables
import com.alrato.full.toPointD
import com.alrato.full.utils.SortUtilsFactory
import com.alrato.full.utils.factory.SortUtils
import com.alrato.full.utils.yandex.YandexUtilsFactory
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.utils.RegexUtils
import kotlinx.coroutines.withContext
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.SettingsData
import ru.alrato.api.data.api.PoiItem
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.data.room.RoomAddress
import ru.alrato.api.exceptions.NormalExpression
import ru.alrato.api.room.AddressesRepository
import ru.alrato.api.room.repo.FavouriteAddressRepository
import ru.alrato.api.runThread
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.LogUtils

// The popular addresses of an answer; none when it failed.
private val BaseRespond<List<AddressData>>.list: List<AddressData> get() = result.orEmpty()

/**
 * Resolves and publishes the address for the current map point; the first instance created also
 * becomes the companion INSTANCE.
 */
class SearchModel(
    internal val apiUtils: ApiUtilsFactory,
    /** Хранилище данных приложения */
    internal val settingDataStore: DataStore<SettingsData>,

    private val addressesDao: AddressesRepository,
    internal val favouriteAddressRepository: FavouriteAddressRepository,

    ) : ViewModel() {
    // Used by installComment to score how closely a favourite's address matches the pickup
    // address.
    private val sortUtils: SortUtils = SortUtilsFactory.getInstance()

    // Geocoder retry coroutine; it runs in viewModelScope, so cancelThreads does not stop it, only
    // stopLoop, onCleared or the next lookup does.
    private var jobLoop: Job? = null
    // Address lookup job started by loadFromCache; lastSearchJob1 loads the arrival time and
    // lastSearchJob2 the popular addresses.
    private var lastSearchJob: Job? = null
    private var lastSearchJob1: Job? = null
    private var lastSearchJob2: Job? = null
    // Set to false when a popular-address load starts and to true once a list arrives.
    private var savedFavouriteAddressesIsLoaded = false

    // Init blocks and property initializers run in declaration order, so the properties below are
    // not yet set when loadBaseData runs; it must touch only INSTANCE, viewModelScope and
    // apiUtils.
    init {
        loadBaseData()

    }

    /** Данные по времени приезда авто */
    internal val _arrivalTime = MutableLiveData<String>("")
    // Arrival time in minutes as text: "" after a reset, and "5" as the fallback.
    val arrivalTime: LiveData<String> = _arrivalTime

    /** Текущий адрес пользователя */
    private val _currentAddress = AddressMutableLiveData()
    val currentAddress: LiveData<String> = _currentAddress

    /** Текущий адрес пользователя (полный) */
    private val _currentFullAddress = AddressMutableLiveData()
    val currentFullAddress: LiveData<String> = _currentFullAddress

    /** Текущий центральный адрес пользователя */
    private val _currentCenteredAddress = AddressMutableLiveData()
    val currentCenteredAddress: LiveData<String> = _currentCenteredAddress

    /** Сохранные адреса пользователя */
    val favouriteAddresses = MutableLiveData<List<AddressData>>(listOf())

    // Last address text set by a lookup; while it still starts with the loading placeholder, the
    // popular-address result may fill the display.
    private var savedAddress: String = "Уточняем..."
    // Popular addresses as received, before duplicates are removed.
    private var savedFavouriteAddress: List<AddressData> = arrayListOf()

    // Collects three API flows one after another on IO, discarding their values; each collect must
    // finish before the next flow starts.
    private fun loadBaseData() {

        // Keeps the first model as INSTANCE; later instances do not replace it.
        if (INSTANCE == null) INSTANCE = this

        viewModelScope.launch(Dispatchers.IO) {
            apiUtils.getFaqInfo().collect { }

            apiUtils.getClientInfo().collect { }

            apiUtils.getSupportProblems().collect { }
        }
    }

    // Stops the three search jobs but not jobLoop, so a running geocoder retry continues.
    fun cancelThreads() {
        lastSearchJob?.cancel()
        lastSearchJob1?.cancel()
        lastSearchJob2?.cancel()
    }

    fun clearStates() {
        cancelThreads()

        _arrivalTime.postValue("")
        favouriteAddresses.postValue(listOf())
        setAddresses(
            address = DEFAULT_LOADING_SEARCH_ADDRESS, fullAddress = ""
        )
    }

    // Uses postValue, so it can be called off the main thread; currentAddress and
    // currentCenteredAddress always receive the same text.
    fun setAddresses(address: String, fullAddress: String = "") {

        _currentFullAddress.postValue(fullAddress)

        _currentAddress.postValue(address)
        _currentCenteredAddress.postValue(address)
    }

    // POIs from the last searchPoi emission; loadFromCache matches the point against them.
    internal var _poiCacheList: ImmutableList<PoiItem> = persistentListOf()

    // A null point is ignored; otherwise the point becomes lastPoint before the lookup.
    fun searchAddresses(point: GeoPoint?, onLoadedPoints: suspend (ImmutableList<PoiItem>) -> Unit = {}) {

        if (INSTANCE == null) INSTANCE = this
        if (point == null) return

        lastPoint = point
        loadFromCache(onLoadedPoints = onLoadedPoints)
    }

    /**
     * Загрузка описания адреса откуда из кэша
     **/
    fun upLoadAddressesDescription() {
        // An empty cached description leaves the existing fullAddress untouched.
        val fullAddress = ApiVariables.fromDesc
        if (fullAddress.isNotEmpty())
            Variables.instance.ADDRESS_FROM.fullAddress = fullAddress
    }

    // Returns the last value the geocoder flow emitted, or AddressData.DEFAULT if it emitted none;
    // callers treat DEFAULT as "no answer".
    suspend fun getAddressInfoForPoint(point: GeoPoint): AddressData {
        var addressData: AddressData = AddressData.DEFAULT
        LogUtils.saveLog("geocoder_use", "SearchModel -> getAddressInfoForPoint")

        apiUtils.decode(point, "Search model 191")
            .onEach { addressData = it }
            .handleCatchAndCollect()

        return addressData
    }

    // Point of the latest lookup; GeoPoint() until searchAddresses sets it.
    private var lastPoint: GeoPoint = GeoPoint()

    /**
     * Поиск адреса для текущей точки с использованием кэша при наличии
     **/
    @JvmOverloads
    fun loadFromCache(canIgnoreSheetState: Boolean = false, onLoadedPoints: suspend (ImmutableList<PoiItem>) -> Unit = {}) {

        // Read once; every branch below uses this snapshot, even if the sheet changes while jobs
        // run.
        val savedSheet = Variables.instance.SAVED_CURRENT_SHEET_CATEGORY
        // POIs are fetched only for the map-pick and no-sheet states; in other states the cache is
        // emptied and an empty list is reported.
        if (listOf(BottomSheetEnums.SelectPointOnMap, BottomSheetEnums.None).contains(savedSheet)) searchPoi(lastPoint, onLoadedPoints)
        else
            viewModelScope.launch {
                _poiCacheList = persistentListOf<PoiItem>()
                onLoadedPoints(persistentListOf<PoiItem>())
            }
        // Returns early here, skipping the address, arrival and popular-address lookups below.
        if (canIgnoreSheetState) {
            runThread { LoadFromCacheDelayLambda()() }
            return
        }

        if (INSTANCE == null) INSTANCE = this

        // Captured so that a later change of lastPoint does not affect the jobs started by this
        // call.
        val point = lastPoint

        savedAddress = DEFAULT_LOADING_SEARCH_ADDRESS

        // Cancels jobs for an older point first, so their results cannot overwrite the new point's
        // state.
        cancelThreads()
        lastSearchJob = runThread {

            _arrivalTime.postValue("")
            favouriteAddresses.postValue(emptyList())
            setAddresses(
                address = DEFAULT_LOADING_SEARCH_ADDRESS, fullAddress = ""
            )

            // Address resolution runs only in these five sheet states; other states stop after the
            // reset above.
            if (!listOf(
                    BottomSheetEnums.None, BottomSheetEnums.SelectPointOnMap,
                    BottomSheetEnums.ChangeOrderAddressPickPoint, BottomSheetEnums.OrderSelectCenteredPoint,
                    BottomSheetEnums.OrderActiveSelectCenteredPoint
                ).contains(savedSheet)
            ) return@runThread

            // A cached POI closer than 5 (in distanceD units) supplies its name in place of the
            // address; this applies only in the map-pick and no-sheet states.
            val nearestPoi: PoiItem? = if (listOf(BottomSheetEnums.SelectPointOnMap, BottomSheetEnums.None).contains(savedSheet))
                _poiCacheList.firstOrNull { poi -> YandexUtilsFactory.distanceD(poi.point.toPointD(), point) < 5 } else null

            // A saved Room address skips both the 800 ms wait and the geocoder.
            val addrNear = searchAddressFromRoom(point)

            if (addrNear != null) {
                val addressData = addrNear.toAddressTo()
                transformAddress(addressData, nearestPoi)
                processAddressInfo(point, addressData)
                return@runThread
            }

            // A new loadFromCache call during this wait cancels lastSearchJob, so quick point
            // changes reach the geocoder only for the last point.
            delay(800)
            jobLoop?.cancel()
            // Cancels any previous retry loop before starting one for this point.
            jobLoop = viewModelScope.launch(Dispatchers.IO) {
                // Несколько попыток получить адрес точки через геокодер
                repeat(COUNT_ATTEMPTS_GET_ADDRESS) {
                    // Tries up to COUNT_ATTEMPTS_GET_ADDRESS (3) times; the first non-DEFAULT
                    // answer is saved and shown. If all three return DEFAULT, the display keeps
                    // the placeholder.
                    val info = getAddressInfoForPoint(point)
                    if (info != AddressData.DEFAULT) {
                        saveToRoom(info)
                        processAddressInfo(point, transformAddress(RoomAddress.from(info).toAddressTo(), nearestPoi))
                        return@launch
                    }
                }
            }
        }

        // Arrival time and popular addresses load only when no sheet is open; otherwise the
        // arrival time is set to "5".
        if (savedSheet == BottomSheetEnums.None) {
            lastSearchJob1 = runThread {
                delay(500)

                // Uses the list of predictions, or the single prediction when the list is empty,
                // and takes the smallest number: ["7","x","4"] gives "4". A result with no numbers
                // gives "", which becomes "5".
                apiUtils.getArrivalTime(point)
                    .onEach { value ->
                        var arrival = getNearestTimeFromList(value.arrivalTimePredictions.ifEmpty { listOf(value.arrivalTimePrediction) })

                        if (arrival.isBlank()) arrival = "5"
                        _arrivalTime.postValue(arrival)
                    }
                    .handleCatchAndCollect() {
                        // Errors other than NormalExpression fall back to "5"; a NormalExpression
                        // leaves the value unchanged.
                        if (it !is NormalExpression) _arrivalTime.postValue("5")
                    }
            }

            lastSearchJob2 = runThread {
                savedFavouriteAddressesIsLoaded = false
                delay(500)

                /** Получение списка адресов */
                apiUtils.getPopularAddresses(point)
                    .onEach { value ->
                        savedFavouriteAddress = value.list
                        // Duplicates by address are removed, keeping the first entry for each.
                        favouriteAddresses.postValue(distinctFavouriteOrders(value.list))
                        savedFavouriteAddressesIsLoaded = true

                        // Fills the display only while no real address has arrived; with an empty
                        // list, both texts become "".
                        if (savedAddress.startsWith("Уточняем")) setAddresses(
                            address = value.list.firstOrNull()?.name.orEmpty(),
                            fullAddress = value.list.firstOrNull()?.name.orEmpty()
                        )
                    }.handleCatchAndCollect()
            }
        } else _arrivalTime.postValue("5")
    }

    // Appends stored favourites after items and removes duplicates by address, so on a clash the
    // entry from items is kept; logs the lists before and after.
    private suspend fun concatFavourite(items: List<AddressData>): List<AddressData> = withContext(Dispatchers.IO) {

        val data = favouriteAddressRepository.getAll().map(AddressData::from)
        LogUtils.saveLog("concatFavourite", data.joinToString())

        items.plus(data)
            .let { distinctFavouriteOrders(it) }
            .also { LogUtils.saveLog("concatFavourite", it.joinToString()) }
    }

    private suspend fun distinctFavouriteOrders(items: List<AddressData>): List<AddressData> =
        withContext(Dispatchers.IO) { items.distinctBy { it.address } }

    // Requests POIs at the shared mapZoom; each emission replaces the cache, and the callback runs
    // in a child coroutine so a slow callback does not delay the collection.
    private fun searchPoi(point: GeoPoint, onLoadedPoints: suspend (ImmutableList<PoiItem>) -> Unit) {

        viewModelScope.launch {
            apiUtils.getPoiOnMap(point, mapZoom)
                .onEach { points ->
                    _poiCacheList = points
                    launch { onLoadedPoints(points) }
                }
                .handleCatchAndCollect()
        }
    }

    /** Попытка найти полный адрес в room */
    private suspend fun searchAddressFromRoom(point: GeoPoint): RoomAddress? {
        return addressesDao.findNearObject(point)
    }

    /**
     * Сохраняем адрес в room
     **/
    private fun saveToRoom(info: AddressData){
        // Updates the saved record near the point in place if one exists, otherwise creates a new
        // one, then inserts it.
        viewModelScope.launch(Dispatchers.IO) {
            var address: RoomAddress? = searchAddressFromRoom(info.geoPoint)
            if (address != null) {
                address.address = info.address
                address.cityName = info.cityName
                address.geoPoint = info.geoPoint.toRoomData()
                address.comments = info.comments ?: listOf()
            } else {
                address = RoomAddress.from(info)
            }
            addressesDao.insert(address)
        }

    }

    // Takes the favourite with the highest similarity score. Its comment is used only if it lies
    // within distance 100 and either the score is above 90 or one normalized address contains the
    // other. In every other case, including no favourites, "" is written, clearing any earlier
    // comment. Example: "Main St, 5" and "main st 5 entrance" match when within 100.
    suspend fun installComment(addressFrom: AddressFrom) {
        val roomComment = favouriteAddressRepository.getAll().takeIf { it.isNotEmpty() }?.map {
            sortUtils.calculateSimilarityPercentage(addressFrom.address, it.address) to it
        }?.sortedByDescending { it.first }?.first()

        val commentLocal: String = if (roomComment != null) {
            val distance = YandexUtilsFactory.distanceD(addressFrom.geoPoint, GeoPoint.fromRoom(roomComment.second.geoPoint))

            // Lowercases and removes hyphens, commas and em dashes before the containment check.
            val fromAddress = addressFrom.address.lowercase().replace("-", "").replace(",", "").replace("—", "")
            val roomAddress = roomComment.second.address.lowercase().replace("-", "").replace(",", "").replace("—", "")

            val addressEq = fromAddress.contains(roomAddress) || roomAddress.contains(fromAddress)

            val distanceOk: Boolean = distance < 100
            val calcDiffOk = roomComment.first > 90 || addressEq
            if(distanceOk && calcDiffOk) roomComment.second.comment else ""
        } else ""

        Variables.instance.ADDRESS_FROM.comment = commentLocal
    }

    private suspend fun processAddressInfo(point: GeoPoint, info: AddressTo, fullAddress: List<String> = listOf()) {
        coroutineScope {
            // Launched in viewModelScope rather than in this coroutineScope, so processAddressInfo
            // does not wait for it.
            viewModelScope.launch { loadUserComments(RegexUtils.correctAddress(info.address)) }
            savedAddress = info.address
            setAddresses(info.address, fullAddress.joinToString(" "))
        }
        // The address under the pin is where the next order starts; a map pick fills the address
        // that asked for it. It is filled into the shared DEFAULT, which ApiVariables' user address,
        // current and selected points hold too.
        val variables = Variables.instance
        variables.BUFFERED_ADDRESS_FROM = AddressData.DEFAULT.apply { populate(info) }
        val sheet = variables.SAVED_CURRENT_SHEET_CATEGORY
        // In the centered-point and no-sheet states, only the buffered pickup address is updated.
        if (sheet in listOf(BottomSheetEnums.OrderSelectCenteredPoint, BottomSheetEnums.OrderActiveSelectCenteredPoint, BottomSheetEnums.None)) return
        // The loading placeholder is never stored as the last known address.
        if (info.address != DEFAULT_LOADING_SEARCH_ADDRESS) {
            variables.LAST_KNOW_ADDRESS = info.address
            if (sheet == BottomSheetEnums.OrderIsCreated) {
                variables.ADDRESS_FROM_LOCATION = info
                variables.addressFromPoint(point, info.address, info.cityName, fullAddress = fullAddress)
            }
        }
        // When picking for a favourite, the favourite keeps its own name and takes the rest from
        // the resolved address.
        if (variables.PICK_MAP_POINT_BACK_STACK == SelectPointStack.FromFavouriteAddress) {
            info.updateName(variables.SAVED_FAVOURITE_ADDRESS.name)
            variables.SAVED_FAVOURITE_ADDRESS.populate(info)
        }
        // Sends the result to the address that asked for the map pick: the pickup address, or a
        // buffered destination.
        when (variables.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF) {
            PickMapPointCaller.FromAddress -> variables.addressFromPoint(point, info.address, info.cityName, fullAddress = fullAddress)
            PickMapPointCaller.NewToAddress, PickMapPointCaller.ToAddress ->
                variables.BUFFERED_ADDRESS_TO = AddressTo(info.address, info.cityName, point, info.name, info.fullAddress)
            else -> Unit
        }
    }

    // Changes and returns the same object; a POI with a non-blank name replaces the address and
    // clears the name.
    private fun transformAddress(addressTo: AddressTo, poiItem: PoiItem?): AddressTo {
        if (poiItem != null && poiItem.name.isNotBlank()) {
            addressTo.address = poiItem.name
            addressTo.updateName("")
        }

        return addressTo
    }

    // The soonest of the drivers' arrival times, in minutes; "" when none is known.
    private fun getNearestTimeFromList(times: List<String>): String =
        times.mapNotNull { it.toIntOrNull() }.minOrNull()?.toString().orEmpty()

    // Stops the retry loop and all search jobs when the model is destroyed.
    override fun onCleared() {
        super.onCleared()
        stopLoop()
        cancelThreads()
    }

    fun stopLoop() {
        jobLoop?.cancel()
        jobLoop = null
    }

    // Статика
    companion object {
        /**
         * Volatile so that writes from IO threads are visible to other threads.
         */
        @Volatile
        var INSTANCE: SearchModel? = null
        const val COUNT_ATTEMPTS_GET_ADDRESS = 3

        const val DEFAULT_LOADING_SEARCH_ADDRESS = "Уточняем..."
        const val DEFAULT_DOT_SEARCH_ADDRESS = "Точка на карте"

        /**
         * Placeholder texts that are not real addresses.
         */
        val IGNORE_PROCESS = listOf(DEFAULT_LOADING_SEARCH_ADDRESS, DEFAULT_DOT_SEARCH_ADDRESS)

        /**
         * Shared by all instances; searchPoi reads it each time it requests POIs.
         */
        var mapZoom = 17f
    }
}
