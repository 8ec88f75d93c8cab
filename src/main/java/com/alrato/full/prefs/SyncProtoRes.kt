/*
 * Keeps the shared order, route and bottom-sheet state, and turns each sync response into LiveData
 * posts for the UI. The public processNewData drops locally canceled orders, picks the active
 * order and branches on its status to set the sheet, status text, cancel flag, audio state and
 * progress visibility. Through loadOrderData it fetches the full order, and the private
 * processNewData then updates the driver and target points and calls checkDistance. checkDistance
 * either rebuilds the route through buildPath or trims the saved one in checkPathInfo. The
 * orderInfoIsLoading and pathIsLoading flags stop overlapping fetches and route builds, and the
 * saved maps are keyed by order id.
 */
package com.alrato.full.prefs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map

import com.alrato.full.data.AllPolylineData
import com.alrato.full.data.DeepLinkOrderData
import com.alrato.full.data.PolylineData
import com.alrato.full.enums.AudioState
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.OrderStatusString
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.utils.yandex.YandexUtilsFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline

import java.util.Date

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

import ru.alrato.api.data.CurrentOrderMiniData
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.GeoPointD
import ru.alrato.api.data.RateOrderIgnoreInfo
import ru.alrato.api.data.api.ActiveOrder
import ru.alrato.api.data.api.SyncData
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.data.enums.OrderStatus
import ru.alrato.api.formatDots
import ru.alrato.api.room.repo.RateOrderRepository
import ru.alrato.api.runThread
import ru.alrato.api.toGeoPoint
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.LogUtils

object SyncProtoRes {

    private val TAG = SyncProtoRes::class.simpleName ?: ""

    /**
     * Set while a full-order request is in flight; loadOrderData returns early while it is true
     * and clears it in the response callback.
     */
    internal var orderInfoIsLoading = false
    /**
     * Makes showRating post canShowRateOrder true only once; the None status resets it so the next
     * order can be rated.
     */
    internal var orderIsRated = false

    /**
     * Radius around the driver, in the units of YandexUtilsFactory.distanceD (the log labels them
     * metres), used both to find where to trim the route and to decide that the driver has left
     * it.
     */
    private const val CAR_DISTANCE_FRACTION_RENEW = 40.0

    private var apiUtils: ApiUtilsFactory? = null

    /**
     * Order id read by showRating for the rating repository lookup; it is set from
     * SyncData.orderId just before each showRating call.
     */
    var orderIdByLoad = 0
        private set

    var IS_CREATING_ANOTHER_ORDER = false

    var CURRENT_SHEET_STATE: MutableLiveData<BottomSheetEnums> = MutableLiveData<BottomSheetEnums>(BottomSheetEnums.None)

    var BACK_STACK: MutableLiveData<BottomSheetEnums> = MutableLiveData<BottomSheetEnums>(BottomSheetEnums.None)

    val canShowRateOrder = MutableLiveData<Boolean>(false)

    val showOrderProgressInfo = MutableLiveData<Boolean>(false)

    val CAN_CANCEL_ORDER = MutableLiveData<Boolean>(false)

    val ORDER_STATUS_STRING = MutableLiveData<OrderStatusString>(OrderStatusString.None)

    var ORDER_WAS_RATED = false

    internal var lastOrderId: String = ""

    val ACTIVE_ORDERS = mutableListOf<ActiveOrder>()

    /**
     * Change counter posted after every rewrite of ACTIVE_ORDERS, because the plain list cannot be
     * observed; it is reset to 0 when the list is emptied.
     */
    val ACTIVE_ORDERS_INDEX = MutableLiveData<Int>()

    val SAVED_ORDERS = mutableMapOf<String, OrderFullInfo>()

    internal val SAVED_ORDER_PATHS = mutableMapOf<String, AllPolylineData?>()
    /**
     * Time in milliseconds when the route for an order was last built; 0 marks a route reset,
     * which skips the timeout check in checkDistance.
     */
    internal val SAVED_ORDER_PATHS_FRACTAL = mutableMapOf<String, Long>()

    /**
     * Ids filtered out of every server order list until a sync reports no active orders, which
     * clears it.
     */
    internal var CANCELED_ORDERS_IDS = mutableListOf<String>()

    private val _DEEP_LINK_ORDER_DATA = MutableLiveData<DeepLinkOrderData>(DeepLinkOrderData.DEFAULT)
    val DEEP_LINK_ORDER_DATA: LiveData<DeepLinkOrderData>
        get() = _DEEP_LINK_ORDER_DATA

    /**
     * Each read maps the backing LiveData again and returns a new LiveData instance, so an
     * observer must keep the instance it subscribed to.
     */
    val DEEP_LINK_ORDER_DATA_NOT_ZERO: LiveData<Boolean>
        get() = _DEEP_LINK_ORDER_DATA.map { it.isNotEmpty() }

    /**
     * When false, checkDistance does nothing, so no route is rebuilt or trimmed.
     */
    var CAN_UPDATE_PATH = true

    private var repeatCount = 0

    internal var rateOrderRepository: RateOrderRepository? = null

    var pathIsLoading = false

    fun updateDeepLinkOrderData(value: DeepLinkOrderData = DeepLinkOrderData.DEFAULT) {
        _DEEP_LINK_ORDER_DATA.postValue(value)
    }

    /**
     * Null or unparsable coordinates become 0f and an unparsable price becomes 0. For example
     * "55.75" gives 55.75f, "abc" gives 0f, and a price of "350.0" gives 0 because toIntOrNull
     * accepts only whole numbers.
     */
    fun updateDeepLinkOrderData(
        clientId: String? = "",
        productId: String? = "",
        startLatitude: String? = "",
        startLongitude: String? = "",
        endLatitude: String? = "",
        endLongitude: String? = "",
        fromAddress: String,
        toAddress: String,
        price: String
    ) {
        val data = DeepLinkOrderData(
            clientId ?: "",
            productId ?: "",
            startLatitude?.toFloatOrNull() ?: 0f,
            startLongitude?.toFloatOrNull() ?: 0f,
            endLatitude?.toFloatOrNull() ?: 0f,
            endLongitude?.toFloatOrNull() ?: 0f,
            fromAddress,
            toAddress,
            price.toIntOrNull() ?: 0
        )
        _DEEP_LINK_ORDER_DATA.postValue(data)
    }

    /**
     * A duplicate id is harmless because filtering only tests membership. Re-filtering the current
     * list right away hides the order before the next sync arrives.
     */
    fun addCanceledOrder(id: String) {
        CANCELED_ORDERS_IDS.add(id)
        val ordered = orderActiveOrders(ACTIVE_ORDERS)
        ACTIVE_ORDERS.clear()
        ACTIVE_ORDERS.addAll(ordered)
        ACTIVE_ORDERS_INDEX.postValue((ACTIVE_ORDERS_INDEX.value ?: 0) + 1)
    }

    // Drops orders that were canceled locally.
    private fun orderActiveOrders(items: List<ActiveOrder>): List<ActiveOrder> {
        if (items.isEmpty()) {
            return emptyList()
        }
        if (CANCELED_ORDERS_IDS.isEmpty()) {
            return items
        }
        return items.filter { !CANCELED_ORDERS_IDS.contains(it.orderId) }
    }

    // Cuts the already passed part of the route off at the driver position.
    private fun checkPathInfo(driverPoint: GeoPoint?, data: AllPolylineData? = null) {
        // Without a driver position there is nothing to measure against, so the path is left as it
        // is.
        if (driverPoint == null) {
            return
        }
        // When data comes from SAVED_ORDER_PATHS, the object is changed in place, so the saved
        // entry is trimmed too.
        val currentOrderPath = data ?: MapSaves.getInstance().currentOrderPath
        val points: List<Point> = currentOrderPath?.allLines?.points ?: emptyList()
        val lines: List<PolylineData> = currentOrderPath?.points ?: emptyList()
        // Both searches take the first element within the radius, so on a route that loops back
        // the earlier pass is chosen.
        val pointIndex = points.indexOfFirst {
            YandexUtilsFactory.distanceD(it, driverPoint) < CAR_DISTANCE_FRACTION_RENEW
        }
        val lineIndex = lines.indexOfFirst {
            YandexUtilsFactory.distanceD(it.startPoint, driverPoint) < CAR_DISTANCE_FRACTION_RENEW
        }
        // If no route point is within the radius, nothing is trimmed. If only the segment search
        // fails, every segment is kept while the point list is still cut.
        if (pointIndex >= 0 && pointIndex < points.size) {
            val newPoints = points.subList(pointIndex, points.size)
            val newLines = mutableListOf<PolylineData>()
            if (lineIndex >= 0) {
                newLines.addAll(lines.subList(lineIndex, lines.size))
            } else {
                newLines.addAll(lines)
            }
            if (currentOrderPath != null) {
                currentOrderPath.allLines = Polyline(newPoints)
                currentOrderPath.points = newLines.toImmutableList()
                YandexUtilsFactory.updatePointsRoute(newPoints)
            }
            MapSaves.getInstance().currentOrderPath = currentOrderPath
        }
    }

    /**
     * The payload is handled on runThread, so the function returns before any LiveData is posted.
     * Order of steps: filter the orders, choose the active order, then branch on its status.
     */
    fun processNewData(newData: SyncData?, apiUtils: ApiUtilsFactory, rateOrderRepository: RateOrderRepository) {
        if (newData == null) {
            return
        }
        // Only the first instances passed in are stored; later calls keep them, although
        // loadOrderData uses the apiUtils argument of each call.
        if (this.apiUtils == null) {
            this.apiUtils = apiUtils
        }
        if (this.rateOrderRepository == null) {
            this.rateOrderRepository = rateOrderRepository
        }
        runThread {
            val activeOrders = newData.activeOrders
            // An empty order list wipes every per-order cache. The map is told to clear only when
            // no sheet category is saved.
            if (activeOrders.isEmpty()) {
                CANCELED_ORDERS_IDS.clear()
                SAVED_ORDERS.clear()
                SAVED_ORDER_PATHS.clear()
                SAVED_ORDER_PATHS_FRACTAL.clear()
                ACTIVE_ORDERS.clear()
                ACTIVE_ORDERS_INDEX.postValue(0)
                if (Variables.getInstance().SAVED_CURRENT_SHEET_CATEGORY == BottomSheetEnums.None) {
                    MapSaves.getInstance().MUST_CLEAR_MAP.postValue(true)
                }
            }
            val ordered = orderActiveOrders(activeOrders)
            ACTIVE_ORDERS.clear()
            ACTIVE_ORDERS.addAll(ordered)
            ACTIVE_ORDERS_INDEX.postValue((ACTIVE_ORDERS_INDEX.value ?: 0) + 1)
            // Keeps the current active order if it is still listed, or else falls back to the
            // first one. For example, with ACTIVE_ORDER_ID "7" and orders "3" and "5", order "3"
            // is chosen and "3" is stored as the active id.
            var activeOrder = ordered.firstOrNull { it.orderId == Variables.getInstance().ACTIVE_ORDER_ID }
            if (activeOrder == null) {
                activeOrder = ordered.firstOrNull()
                Variables.getInstance().ACTIVE_ORDER_ID = ordered.firstOrNull()?.orderId ?: ""
            }
            val activeOrderId = Variables.getInstance().ACTIVE_ORDER_ID
            LogUtils.saveLog(
                "processNewData",
                "SyncProtoRes: processNewData: OrderStatus = " + newData.statusEnum(activeOrderId).name +
                    "IS_CREATING_ANOTHER_ORDER = " + IS_CREATING_ANOTHER_ORDER
            )
            // Defaults: the progress info is shown and the drawn path is kept; each status branch
            // may override either.
            var showProgress = true
            var clearPath = false
            when (newData.statusEnum(activeOrderId)) {
                OrderStatus.DriverSearch -> {
                    // The search sheet is posted only when it is not already the saved category,
                    // which avoids reposting it on every sync.
                    if (!IS_CREATING_ANOTHER_ORDER &&
                        Variables.getInstance().SAVED_CURRENT_SHEET_CATEGORY != BottomSheetEnums.OrderSearchDriver
                    ) {
                        CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSearchDriver)
                    }
                    clearPath = true
                    showProgress = false
                }
                OrderStatus.WaitingRate -> {
                    orderIdByLoad = newData.orderId
                    // Starts the order-info fetch before showRating so the rating lookup and the
                    // fetch both use the orderIdByLoad set just above.
                    loadOrderData(newData, apiUtils)
                    CAN_CANCEL_ORDER.postValue(false)
                    showRating()
                    clearPath = true
                    showProgress = false
                }
                OrderStatus.WaitingDriver -> {
                    MapSaves.getInstance().TARGET_CURRENT_POINT.postValue(null)
                    if (!IS_CREATING_ANOTHER_ORDER) {
                        MapSaves.getInstance().TARGET_POINT_IS_FROM.postValue(true)
                        val secondOrder = activeOrder?.secondOrder ?: ""
                        if (secondOrder.isNotBlank()) {
                            // secondOrder is a string, and only the exact value "true" selects the
                            // driver-stop text; blank or any other value falls back to
                            // WaitingDriver.
                            if (secondOrder == "true") {
                                ORDER_STATUS_STRING.postValue(OrderStatusString.DriverStopOrder)
                            } else {
                                ORDER_STATUS_STRING.postValue(OrderStatusString.WaitingDriver)
                            }
                        } else {
                            ORDER_STATUS_STRING.postValue(OrderStatusString.WaitingDriver)
                        }
                        // Progress is shown if the sheet is OrderIsCreated or the sheet is not in
                        // the ignore list. For example, an ignored sheet other than OrderIsCreated
                        // leaves it false.
                        showProgress = CURRENT_SHEET_STATE.value == BottomSheetEnums.OrderIsCreated
                        if (processActiveOrderState()) {
                            showProgress = true
                        }
                        CAN_CANCEL_ORDER.postValue(true)
                        loadOrderData(newData, apiUtils)
                        // The audio state is posted only when it differs from the old one, so the
                        // found sound is not triggered again on each sync.
                        if (Variables.getInstance().OLD_AUDIO_STATE != AudioState.DriverFound) {
                            Variables.getInstance().AUDIO_STATE_LIVE.postValue(AudioState.DriverFound)
                        }
                    } else {
                        showProgress = false
                    }
                }
                OrderStatus.WaitingClient -> {
                    MapSaves.getInstance().TARGET_CURRENT_POINT.postValue(null)
                    if (!IS_CREATING_ANOTHER_ORDER) {
                        // Reaching the client resets the saved route and marks its timestamp as
                        // reset, so the next route for this order is built from scratch.
                        SAVED_ORDER_PATHS[activeOrderId] = null
                        SAVED_ORDER_PATHS_FRACTAL[activeOrderId] = 0L
                        MapSaves.getInstance().TARGET_POINT_IS_FROM.postValue(true)
                        ORDER_STATUS_STRING.postValue(OrderStatusString.WaitingClient)
                        processActiveOrderState()
                        CAN_CANCEL_ORDER.postValue(true)
                        loadOrderData(newData, apiUtils)
                        if (Variables.getInstance().OLD_AUDIO_STATE != AudioState.DriverWait) {
                            Variables.getInstance().AUDIO_STATE_LIVE.postValue(AudioState.DriverWait)
                        }
                        clearPath = true
                    } else {
                        clearPath = true
                        showProgress = false
                    }
                }
                OrderStatus.ClientInCar -> {
                    MapSaves.getInstance().TARGET_CURRENT_POINT.postValue(null)
                    if (!IS_CREATING_ANOTHER_ORDER) {
                        MapSaves.getInstance().TARGET_POINT_IS_FROM.postValue(false)
                        ORDER_STATUS_STRING.postValue(OrderStatusString.ClientInCar)
                        processActiveOrderState()
                        CAN_CANCEL_ORDER.postValue(false)
                        loadOrderData(newData, apiUtils)
                        // AUDIO_STATE_LIVE is posted as None on every sync in this state.
                        Variables.getInstance().AUDIO_STATE_LIVE.postValue(AudioState.None)
                    } else {
                        showProgress = false
                    }
                }
                // No active order: the driver, target, active ids and list are cleared, and order
                // sheets fall back to None.
                OrderStatus.None -> {
                    MapSaves.getInstance().DRIVER_PLACEMARK = null
                    MapSaves.getInstance().TARGET_CURRENT_POINT.postValue(null)
                    ORDER_STATUS_STRING.postValue(OrderStatusString.None)
                    canShowRateOrder.postValue(false)
                    CAN_CANCEL_ORDER.postValue(false)
                    MapSaves.getInstance().NEW_DRIVER_POINT.postValue(null)
                    Variables.getInstance().ACTIVE_ORDER_ID = ""
                    lastOrderId = ""
                    processTargetPoint(null)
                    ACTIVE_ORDERS.clear()
                    ACTIVE_ORDERS_INDEX.postValue(0)
                    if (CURRENT_SHEET_STATE.value in listOf(
                            BottomSheetEnums.OrderIsCreated,
                            BottomSheetEnums.OrderWaitRate,
                            BottomSheetEnums.OrderSearchDriver
                        )
                    ) {
                        CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
                    }
                    orderIsRated = false
                    clearPath = true
                    showProgress = false
                }
                else -> {
                    clearPath = true
                    showProgress = false
                }
            }
            // While another order is being created, the progress flag is left untouched so that
            // order's UI is not disturbed.
            if (!IS_CREATING_ANOTHER_ORDER) {
                showOrderProgressInfo.postValue(showProgress)
            }
            // Only WaitingDriver and ClientInCar, when no other order is being created, keep the
            // drawn path; every other case drops it.
            if (clearPath) {
                MapSaves.getInstance().currentOrderPath = null
            }
        }
    }

    private fun processActiveOrderState(): Boolean {
        // True when the current sheet is not listed in IgnoreVars.IGNORE_SYNC_SHOW_DATA.
        return CURRENT_SHEET_STATE.value !in IgnoreVars.IGNORE_SYNC_SHOW_DATA
    }

    /**
     * Refreshes the active list, then fetches the full order at most once at a time. It skips the
     * fetch while another order is being created.
     */
    private fun loadOrderData(newData: SyncData, apiUtils: ApiUtilsFactory) {
        val activeOrders = newData.activeOrders
        val ordered = orderActiveOrders(activeOrders)
        ACTIVE_ORDERS.clear()
        ACTIVE_ORDERS.addAll(ordered)
        ACTIVE_ORDERS_INDEX.postValue((ACTIVE_ORDERS_INDEX.value ?: 0) + 1)
        if (orderInfoIsLoading || IS_CREATING_ANOTHER_ORDER) {
            return
        }
        var activeOrderId = Variables.getInstance().ACTIVE_ORDER_ID
        // A blank active id falls back to the first server order, as it is before filtering.
        if (activeOrderId.isBlank()) {
            activeOrderId = newData.activeOrders.firstOrNull()?.orderId ?: ""
        }
        val activeOrder = activeOrders.firstOrNull { it.orderId == activeOrderId }
        // With no listed orders, it falls back to SyncData.orderId and fetches only when it is
        // positive. activeOrder is then null, so the arrival time set later becomes an empty
        // string.
        if (activeOrders.isEmpty()) {
            val orderId = newData.orderId
            if (orderId > 0) {
                orderInfoIsLoading = true
                runThread {
                    apiUtils.getOrderFullInfo(orderId.toString())
                        .onEach { respond ->
                            val info = respond.result
                            processNewData(info, activeOrder, newData)
                            // A null result stores OrderFullInfo.DEFAULT, so readers of
                            // CURRENT_ORDER_DATA never see stale data from a previous order.
                            if (info != null) {
                                SAVED_ORDERS[info.id] = info
                                Variables.getInstance().CURRENT_ORDER_DATA = info
                                // The target point follows the status: the pickup address while
                                // waiting, the last destination while riding, and none when idle.
                                when (newData.statusEnum(Variables.getInstance().ACTIVE_ORDER_ID)) {
                                    OrderStatus.WaitingRate -> {
                                        orderIdByLoad = newData.orderId
                                        showRating()
                                    }
                                    OrderStatus.WaitingDriver, OrderStatus.WaitingClient ->
                                        processTargetPoint(info.addressFrom.geoPoint)
                                    OrderStatus.ClientInCar ->
                                        processTargetPoint(info.addressTo.lastOrNull()?.geoPoint)
                                    OrderStatus.None -> processTargetPoint(null)
                                    else -> {}
                                }
                            } else {
                                Variables.getInstance().CURRENT_ORDER_DATA = OrderFullInfo.DEFAULT
                            }
                            orderInfoIsLoading = false
                        }
                        .handleCatchAndCollect()
                }
            }
            return
        }
        if (activeOrderId.isNotBlank()) {
            // Skips the request when lastOrderId already equals the active order id.
            if (lastOrderId.isNotBlank() && lastOrderId == activeOrderId) {
                return
            }
            orderInfoIsLoading = true
            runThread {
                apiUtils.getOrderFullInfo(activeOrderId)
                    .onEach { respond ->
                        val result = respond.result
                        if (result != null) {
                            Variables.getInstance().CURRENT_ORDER_DATA = result
                        }
                        processNewData(result, activeOrder, newData)
                        orderInfoIsLoading = false
                    }
                    .handleCatchAndCollect()
            }
            return
        }
        // Reached when orders exist but no usable id was found, so the loading flags are reset
        // without a request.
        lastOrderId = ""
        orderInfoIsLoading = false
    }

    // True when the driver has left the saved route and a new one must be built.
    private fun checkDistanceMustClear(driverPoint: GeoPoint?, info: OrderFullInfo): Boolean {
        // A missing saved route or driver position counts as off-route, which forces a rebuild.
        val data = SAVED_ORDER_PATHS[info.id]
        if (data == null || driverPoint == null) {
            return true
        }
        // Both ends of every segment are measured, and the nearest one decides.
        val distances = mutableListOf<Double>()
        for (line in data.points) {
            distances.add(YandexUtilsFactory.distanceD(line.startPoint, driverPoint))
            distances.add(YandexUtilsFactory.distanceD(line.endPoint, driverPoint))
        }
        val minDistance = distances.min()
        val maxDistance = distances.max()
        if (ExceptionCatcher.ENABLE_LOGGING) {
            LogUtils.saveLog(
                TAG,
                String.format("min [%s] m, max [%s] m", minDistance.formatDots(2), maxDistance.formatDots(2))
            )
        }
        // A minimum of 6.0E6 or more is logged and reported as on-route, so no rebuild happens.
        if (minDistance >= 6.0E6) {
            LogUtils.saveLog(TAG, "Ignoring large distance")
            return false
        }
        // For example, a minimum of 25 keeps the route and trims it, while a minimum of 55 exceeds
        // 40 and triggers a rebuild.
        return minDistance > getCarFractionNewPath()
    }

    /**
     * Checks run in order: missing info, lifecycle flag, route age, then distance. The first one
     * that applies decides between a rebuild and a trim.
     */
    fun checkDistance(statusCode: Int, driverPoint: GeoPoint?, info: OrderFullInfo?) {
        if (info == null) {
            return
        }
        if (!CAN_UPDATE_PATH) {
            LogUtils.saveLog(TAG, "ignoring, reason lifecycle on stop or pause")
            return
        }
        val fractal = SAVED_ORDER_PATHS_FRACTAL[info.id] ?: 0L
        // Timestamps below 1000 (the 0 reset value) skip the age check. For example, a route built
        // 130000 ms ago exceeds 120000 and is rebuilt.
        if (fractal >= 1000L) {
            val elapsed = Date().time - fractal
            LogUtils.saveLog(TAG, "new time fractal $elapsed ms")
            if (elapsed >= 120000L) {
                LogUtils.saveLog(TAG, "calculating new path, reason TIME_OUT")
                // Clears the in-flight flag first, so a build that never reported back cannot
                // block the timed rebuild.
                pathIsLoading = false
                observeNewData(statusCode, driverPoint, info)
                return
            }
        }
        if (checkDistanceMustClear(driverPoint, info)) {
            LogUtils.saveLog(TAG, "calculating new path")
            observeNewData(statusCode, driverPoint, info)
            return
        }
        // Still on the route, so only the part already driven is cut off.
        checkPathInfo(driverPoint, SAVED_ORDER_PATHS[info.id])
    }

    private fun observeNewData(statusCode: Int, driverPoint: GeoPoint?, info: OrderFullInfo?) {
        runThread {
            // The driver position is passed as both point arguments of toMiniData.
            val data = info?.toMiniData(statusCode, driverPoint, driverPoint)
            observeNewData(data)
        }
    }

    /**
     * A null order drops the current path. Otherwise pathIsLoading lets only one buildPath run at
     * a time.
     */
    private suspend fun observeNewData(info: CurrentOrderMiniData?): Unit = withContext(Dispatchers.IO) {
        if (info == null) {
            MapSaves.getInstance().currentOrderPath = null
            return@withContext
        }
        if (pathIsLoading) {
            return@withContext
        }
        pathIsLoading = true
        // The callback saves the path and its build time and shows it, which also restarts the
        // 120000 ms timeout.
        YandexUtilsFactory.getInstance().buildPath(info) { path ->
            pathIsLoading = false
            SAVED_ORDER_PATHS[info.id] = path
            SAVED_ORDER_PATHS_FRACTAL[info.id] = Date().time
            MapSaves.getInstance().currentOrderPath = path
        }
    }

    /**
     * Reads the rating record for orderIdByLoad. ignoreState 1 hides the prompt; a missing record
     * is inserted with state 0 and the prompt is shown.
     */
    private suspend fun showRating(): Unit = withContext(Dispatchers.IO) {
        val info = rateOrderRepository?.getByOrderId(orderIdByLoad)
        if (info != null && info.ignoreState == 1) {
            canShowRateOrder.postValue(false)
            return@withContext
        }
        if (info == null) {
            rateOrderRepository?.insert(RateOrderIgnoreInfo(orderIdByLoad, 0))
            ORDER_WAS_RATED = false
        }
        // The prompt is posted once per order, guarded by orderIsRated.
        if (!orderIsRated) {
            canShowRateOrder.postValue(true)
            orderIsRated = true
        }
        // The target point is cleared while rating.
        processTargetPoint(null)
    }

    /**
     * Every fetched order is cached, but the map and driver are updated only for the active order,
     * or for any order when no id is active.
     */
    private suspend fun processNewData(info: OrderFullInfo?, activeOrder: ActiveOrder?, newData: SyncData) {
        if (info == null) {
            return
        }
        SAVED_ORDERS[info.id] = info
        if (Variables.getInstance().ACTIVE_ORDER_ID.isNotBlank() &&
            Variables.getInstance().ACTIVE_ORDER_ID != info.id
        ) {
            return
        }
        processDriverData(newData, info.options.classAuto)
        // arrivalTimeMin from the sync payload overwrites the fetched info, or becomes an empty
        // string when no active order matches.
        info.arrivalTime = activeOrder?.arrivalTimeMin ?: ""
        Variables.getInstance().CURRENT_ORDER_DATA = info
        val driverGeoPoint = newData.activeOrders
            .firstOrNull { it.orderId == Variables.getInstance().ACTIVE_ORDER_ID }
            ?.driverGeoPoint
        val status = newData.statusEnum(Variables.getInstance().ACTIVE_ORDER_ID)
        when (status) {
            OrderStatus.WaitingRate -> {
                orderIdByLoad = newData.orderId
                showRating()
            }
            // While waiting for the driver, the route is checked before the pickup target is set.
            OrderStatus.WaitingDriver -> {
                checkDistance(status.code, driverGeoPoint.toGeoPoint(), info)
                processTargetPoint(info.addressFrom.geoPoint)
            }
            OrderStatus.WaitingClient -> {
                LogUtils.saveLog(TAG, "clear data")
                MapSaves.getInstance().currentOrderPath = null
                processTargetPoint(info.addressFrom.geoPoint)
            }
            // While riding, the target moves to the last destination and the route is then checked
            // against it.
            OrderStatus.ClientInCar -> {
                processTargetPoint(info.addressTo.lastOrNull()?.geoPoint)
                checkDistance(status.code, driverGeoPoint.toGeoPoint(), info)
            }
            OrderStatus.None -> processTargetPoint(null)
            else -> {}
        }
    }

    /**
     * Posts the car class, then passes the active order's driver position on, or null when no
     * listed order matches ACTIVE_ORDER_ID.
     */
    private fun processDriverData(newData: SyncData, classAuto: String?) {
        MapSaves.getInstance().CLASS_AUTO.postValue(classAuto)
        val activeOrder = newData.activeOrders.firstOrNull { it.orderId == Variables.getInstance().ACTIVE_ORDER_ID }
        processDriverPoint(activeOrder?.driverGeoPoint)
    }

    fun processDriverPoint(driverPoint: GeoPointD?) {
        // A null position resets both driver points, the animation value and the placemark.
        if (driverPoint == null) {
            MapSaves.getInstance().OLD_ANIMATED_POINT_VALUE = null
            MapSaves.getInstance().OLD_DRIVER_POINT.postValue(null)
            MapSaves.getInstance().NEW_DRIVER_POINT.postValue(null)
            MapSaves.getInstance().DRIVER_PLACEMARK = null
            return
        }
        val value = MapSaves.getInstance().NEW_DRIVER_POINT.value
        // The previous new point becomes the old point only when the position changed. Comparison
        // uses the class's equals, so an identical position posts nothing.
        if (driverPoint != value) {
            MapSaves.getInstance().OLD_DRIVER_POINT.postValue(value)
            MapSaves.getInstance().NEW_DRIVER_POINT.postValue(driverPoint)
        }
    }

    fun processTargetPoint(newPoint: GeoPoint?) {
        MapSaves.getInstance().TARGET_POINT.postValue(newPoint)
    }

    /**
     * The address-list clearing runs in its own coroutine, so the remaining resets complete
     * without waiting for it.
     */
    fun clearValues() {
        CoroutineScope(Dispatchers.IO).launch {
            // Addresses are kept while a deep link order is pending.
            if (!DEEP_LINK_ORDER_DATA_NOT_ZERO.asFlow().first()) {
                Variables.getInstance().ADDRESSES_TO_LIST.clear()
            }
        }
        MapSaves.getInstance().YA_MAP_CAR_PATCHES_INFO.postValue(emptyList())
        MapSaves.getInstance().YA_MAP_CAR_SELECTED_PATH_INDEX.postValue(-1)
        MapSaves.getInstance().MAP_BOTTOM_MARGIN.postValue(0f)
        Variables.getInstance().ESTIMATION_PRICE = null
        MapSaves.getInstance().YA_MAP_CAR_PATCHES_SAVED_INSTANCE.clear()
        Variables.getInstance().ORDER_CREATE_IS_LOADING.postValue(false)
        Variables.getInstance().ADDRESS_FROM.comment = ""
        Variables.getInstance().SELECTED_TIME_WHEN = null
        Variables.getInstance().PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF = PickMapPointCaller.None
    }

    /**
     * Resets UI state and the order caches. apiUtils is set to null so the next processNewData
     * stores the instance passed to it.
     */
    fun processExitProfile() {
        clearValues()
        BACK_STACK.postValue(BottomSheetEnums.None)
        CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
        canShowRateOrder.postValue(false)
        showOrderProgressInfo.postValue(false)
        CAN_CANCEL_ORDER.postValue(false)
        ORDER_STATUS_STRING.postValue(OrderStatusString.None)
        IS_CREATING_ANOTHER_ORDER = false
        lastOrderId = ""
        ACTIVE_ORDERS.clear()
        ACTIVE_ORDERS_INDEX.postValue(0)
        SAVED_ORDERS.clear()
        apiUtils = null
    }

    /**
     * Returns the same radius used for trimming, so the off-route threshold and the trim radius
     * are always equal.
     */
    private fun getCarFractionNewPath(): Double {
        return CAR_DISTANCE_FRACTION_RENEW
    }

}
