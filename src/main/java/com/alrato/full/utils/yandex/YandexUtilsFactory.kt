/*
 * Wraps Yandex MapKit search and driving services behind the YandexUtils interface. It offers
 * three services: address suggestions around a point, reverse geocoding of a point into an
 * AddressData, and a driving route split into traffic-coloured segments. One instance is created
 * lazily and returned by the suspending getInstance. Search and decode post their work to the main
 * looper and answer through callbacks, and the order-based buildPath runs on the UI thread. A
 * successful route stores its sections and points in companion state, from which runTime and
 * runTimeString derive a travel-time estimate. Counted requests update a sum that is pushed to
 * requestCountState.
 */
package com.alrato.full.utils.yandex

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.data.AllPolylineData
import com.alrato.full.data.PolylineData
import com.alrato.full.data.PolylineType
import com.alrato.full.enums.DistanceType
import com.alrato.full.extensions.convertToAddress
import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.toGeoPoint
import com.alrato.full.toPoint
import com.alrato.full.utils.factory.YandexUtils
import com.yandex.mapkit.RequestPoint
import com.yandex.mapkit.RequestPointType
import com.yandex.mapkit.directions.DirectionsFactory
import com.yandex.mapkit.directions.driving.DrivingOptions
import com.yandex.mapkit.directions.driving.DrivingRoute
import com.yandex.mapkit.directions.driving.DrivingRouterType
import com.yandex.mapkit.directions.driving.DrivingSection
import com.yandex.mapkit.directions.driving.DrivingSession
import com.yandex.mapkit.directions.driving.VehicleOptions
import com.yandex.mapkit.directions.driving.VehicleType
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.navigation.JamType
import com.yandex.mapkit.search.Address
import com.yandex.mapkit.search.Response
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.search.SearchManagerType
import com.yandex.mapkit.search.SearchOptions
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.search.SuggestOptions
import com.yandex.mapkit.search.SuggestResponse
import com.yandex.mapkit.search.SuggestSession
import com.yandex.mapkit.search.SuggestType
import com.yandex.mapkit.search.ToponymObjectMetadata
import com.yandex.runtime.network.NetworkError
import com.yandex.runtime.network.RemoteError
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.alrato.api.data.CurrentOrderMiniData
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.formatDots
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.LocaleUtilFactory
import ru.alrato.api.utils.modules.LogUtils

/**
 * The constructor is private, so instances come only from getInstance; the search flag and saved
 * address list are per-instance state shared by both search overloads.
 */
class YandexUtilsFactory private constructor() : YandexUtils {
    companion object {
        /**
         * Caps how many suggest items from one response are converted into addresses.
         */
        const val RESULT_NUMBER_LIMIT = 10
        private val TAG = YandexUtilsFactory::class.simpleName ?: ""
        /**
         * Volatile so a reader on another thread sees the instance once it is assigned under the
         * mutex.
         */
        @Volatile
        private var instance: YandexUtils? = null
        /**
         * Holds the running sum of the three request counters; the counter setters update it with
         * postValue, so they may run off the main thread.
         */
        val requestCountState = MutableLiveData(0)

        /**
         * Formats the distance in kilometres with two decimals via formatDots, after converting
         * the GeoPoint to a MapKit Point.
         */
        @JvmStatic
        fun distance(point1: Point, point2: GeoPoint): String {
            val km =
                distanceD(point1, point2.toPoint(), DistanceType.Kilometers).formatDots(2)
            return km
        }

        @JvmStatic
        fun distance(point1: GeoPoint, point2: GeoPoint): String {
            return distanceD(point1, point2, DistanceType.Kilometers).formatDots(2)
        }

        @JvmStatic
        fun distanceD(point1: GeoPoint, point2: GeoPoint, distanceType: DistanceType = DistanceType.Meters): Double {
            return distanceD(point1.toPoint(), point2.toPoint(), distanceType)
        }

        @JvmStatic
        fun distanceD(point1: Point, point2: GeoPoint, distanceType: DistanceType = DistanceType.Meters): Double {
            return distanceD(point1, point2.toPoint(), distanceType)
        }

        /**
         * Geo.distance returns metres; only Kilometers divides by 1000, so 2500 m comes back as
         * 2.5, and every other DistanceType gets metres.
         */
        @JvmStatic
        fun distanceD(point1: Point, point2: Point, distanceType: DistanceType = DistanceType.Meters): Double {
            val d = Geo.distance(point1, point2)
            return if (distanceType == DistanceType.Kilometers) (d / 1000) else d
        }

        private val mutex = Mutex()

        //Analytics
        var decodeCount = 0
            /**
             * After storing the value, the sum of all three counters is posted, so
             * requestCountState always carries the combined total rather than this counter alone.
             */
            private set(value) {
                field = value
                requestCountState.postValue(decodeCount + pathCount + searchCount)
            }

        var pathCount = 0
            private set(value) {
                field = value
                requestCountState.postValue(decodeCount + pathCount + searchCount)
            }

        var searchCount = 0
            private set(value) {
                field = value
                requestCountState.postValue(decodeCount + pathCount + searchCount)
            }

        /**
         * Computed fresh on each read from the three counters, independent of the LiveData.
         */
        val requestCount
            get() = decodeCount + pathCount + searchCount


        //Time
        private var pointsRoute: List<Point>? = null
        /**
         * Set together with pointsRoute when a route arrives in buildPath; runTime needs both.
         */
        private var sections: List<DrivingSection>? = null
        /**
         * Lets callers replace the point list with a shorter one, for example the remaining part
         * of the route, which shrinks how many per-point times runTime keeps.
         */
        fun updatePointsRoute(newPointsList: List<Point>) {
            pointsRoute = newPointsList
        }

        /**
         * Last computed time, returned unchanged while pointsRoute is null.
         */
        private var oldTime = 0.0
        /**
         * Spreads each section's traffic-aware time over the polyline segments it spans, then sums
         * the entries that fit the current point list. It returns oldTime when no points were ever
         * set, and 0.0 for an empty point list or missing sections.
         */
        private val runTime: Double
            get() {
                val allRoutePoints = pointsRoute?.toMutableList() ?: return oldTime

                if (allRoutePoints.isEmpty()) return 0.0

                val pointsTimeList = mutableListOf<Double>()
                val routeSections = sections ?: return 0.0
                routeSections.forEach {
                    // Segment indices of the section's end and start on the route polyline.
                    var seg1 = it.geometry.end.segmentIndex
                    var seg2 = it.geometry.begin.segmentIndex
                    // A section whose start and end both sit at segment 0 contributes its whole
                    // time as one entry.
                    if (seg1 == 0 && seg2 == 0) {
                        pointsTimeList.add(it.metadata.weight.timeWithTraffic.value)
                    } else {
                        // Example: a section from segment 2 to segment 5 taking 90 s yields three
                        // entries of 30 s each.
                        val segmentsForSection = (seg1 - seg2)
                        val valueForOnePoint =
                            it.metadata.weight.timeWithTraffic.value / segmentsForSection
                        for (seg in seg2 until seg1) {
                            pointsTimeList.add(valueForOnePoint)
                        }
                    }
                }
                // At most one time entry per route point is kept, counted from the end. Earlier
                // extra entries are dropped before summing.
                val newList = if (pointsTimeList.size > allRoutePoints.size) {
                    // Example: 6 time entries and 4 points copy entries 2 to 5, the last four.
                    ArrayList<Double>(allRoutePoints.size).apply {
                        for (i in 0 until allRoutePoints.size) {
                            add(pointsTimeList[pointsTimeList.size - allRoutePoints.size + i])
                        }
                    }
                } else pointsTimeList

                // The kept entries are summed and cached in oldTime, so later reads with no point
                // list return this value.
                val res = newList.reduce { acc, d -> acc + d }
                oldTime = res
                return res
            }

        /**
         * Seconds under 1 give an empty string, under 60 a fixed under-a-minute label, otherwise
         * whole minutes by integer division, so 125 s gives "2 мин".
         */
        val runTimeString: String
            get() {
                val timeSecond = runTime.toInt()
                return if (timeSecond < 1) ""
                else if (timeSecond < 60) {
                    "меньше минуты"
                } else "${timeSecond.div(60)} мин"
            }

        @JvmStatic
        suspend fun getInstance(): YandexUtils = mutex.withLock {
            if (instance == null)
                instance = YandexUtilsFactory()
            return@withLock instance!!
        }
    }

    private var decodeSession: Session? = null
    /**
     * Suggest types are combined as a bitmask so geographic, business and transit results are all
     * requested, with word suggestions enabled.
     */
    private val searchOptions = SuggestOptions()
        .setSuggestTypes(SuggestType.GEO.value or SuggestType.BIZ.value or SuggestType.TRANSIT.value)
        .setSuggestWords(true)

    /**
     * The online search manager is created on first use and serves both the suggest session and
     * reverse-geocode submits.
     */
    private val manager by lazy {
        SearchFactory.getInstance().createSearchManager(SearchManagerType.ONLINE)
    }

    /**
     * One suggest session is reused across searches and is reset before each new query.
     */
    private val session by lazy {
        manager.createSuggestSession()
    }

    /**
     * Half-width in degrees of the square box the suggestions are limited to.
     */
    private val boxSize = 0.2

    /**
     * False until the first suggest response of a search round has triggered its follow-up query;
     * the second response is the one delivered to the caller.
     */
    private var addressesIsSaved = false
    override fun search(
        text: String,
        mapPoint: GeoPoint,
        initializer: String,
        onAddressesLoaded: (addresses: List<AddressSearchDataExt>) -> Unit
    ) {
        // Starts a new round: earlier results and the follow-up flag are cleared before delegating
        // to the Point overload.
        savedSearchAddresses.clear()
        addressesIsSaved = false
        search(text, mapPoint.toPoint(), initializer, onAddressesLoaded)
    }

    override fun buildPath(orderMiniData: CurrentOrderMiniData, onLoaded: (AllPolylineData?) -> Unit) {
        // Route building is moved onto the UI thread before the request is made.
        runOnUiThread {
            buildPath(
                orderMiniData.from, orderMiniData.to, orderMiniData.centered, onLoaded
            )
        }
    }

    private var drivingSession: DrivingSession? = null
    override fun buildPath(
        from: GeoPoint, to: GeoPoint,
        centered: List<GeoPoint>, onLoaded: (AllPolylineData?) -> Unit
    ) {
        // The path counter only advances when ExceptionCatcher logging is enabled; the debug log
        // entry is written either way.
        if (ExceptionCatcher.ENABLE_LOGGING)
            pathCount++
        LogUtils.saveLog("DEBUG_COUNT", "build path item")
        val startPoint = from.toPoint()
        val endPoint = to.toPoint()


        val drivingRouter = DirectionsFactory.getInstance().createDrivingRouter(DrivingRouterType.ONLINE)
        val options = DrivingOptions().setRoutesCount(1)
        val vehicleOptions = VehicleOptions().setVehicleType(VehicleType.TAXI)
        // Order matters: start as a waypoint, each centered point as a via point in the given
        // order, then the end as a waypoint.
        val requestPoints = ArrayList<RequestPoint>()

        requestPoints.add(
            RequestPoint(startPoint, RequestPointType.WAYPOINT, null, null, null)
        )
        centered.forEach { point ->
            requestPoints.add(
                RequestPoint(point.toPoint(), RequestPointType.VIAPOINT, null, null, null)
            )
        }

        requestPoints.add(
            RequestPoint(endPoint, RequestPointType.WAYPOINT, null, null, null)
        )
        // Any previous route request still running is cancelled, so only the newest request
        // reaches its listener.
        drivingSession?.cancel()
        val drivingRouteListener = object : DrivingSession.DrivingRouteListener {
            override fun onDrivingRoutes(routes: MutableList<DrivingRoute>) {
                // Only one route is requested; an empty result reports null to the caller.
                val route = routes.firstOrNull()
                if (route == null) {
                    onLoaded(null)
                    return
                } else {
                    // Stored in companion state, so runTime reflects the latest route built by any
                    // caller.
                    sections = route.sections
                    pointsRoute = route.geometry.points

                    val polyline = route.geometry
                    val jams = route.jamSegments
                    val collectedPoints = ArrayList<PolylineData>()
                    val jamsString = jams.joinToString {
                        it.jamType.name
                    }
                    LogUtils.saveLog("draw_path", "[$jamsString]")
                    val pointsString = polyline.points.joinToString(transform = { it.toGeoPoint().toString() })
                    LogUtils.saveLog("draw_path", "[$jamsString]")
                    LogUtils.saveLog("draw_path", "[$pointsString]")
                    try {
                        // Jam segment i is drawn between polyline points i and i+1; indexes with
                        // no matching point pair are skipped.
                        for (i in 0 until jams.size) {
                            val currentJam = jams.getOrNull(i) ?: continue
                            val begin = polyline.points.getOrNull(i) ?: continue
                            val end = polyline.points.getOrNull(i + 1) ?: continue
                            // Blocked, hard and very hard jams map to VeryHard, light to Hard, and
                            // all other jam types to Free.
                            val pathJamType = when (currentJam.jamType) {
                                JamType.BLOCKED, JamType.HARD, JamType.VERY_HARD -> PolylineType.VeryHard
                                JamType.LIGHT -> PolylineType.Hard
                                else -> PolylineType.Free
                            }
                            collectedPoints.add(
                                PolylineData(begin, end, pathJamType)
                            )
                        }
                    } catch (e: Exception) {
                        // If building coloured segments throws, everything collected so far is
                        // dropped and the whole polyline is redrawn as Free segments between
                        // consecutive points.
                        e.printStackTrace()
                        collectedPoints.clear()
                        for (i in 0 until polyline.points.size - 1) {
                            val begin = polyline.points.getOrNull(i) ?: continue
                            val end = polyline.points.getOrNull(i + 1) ?: continue
                            collectedPoints.add(
                                PolylineData(begin, end, PolylineType.Free)
                            )
                        }
                    }

                    onLoaded(AllPolylineData(polyline, collectedPoints.toImmutableList()))
                }
            }

            // Remote, network and other errors are only logged under different messages; the
            // caller always receives null.
            override fun onDrivingRoutesError(error: com.yandex.runtime.Error) {
                val errorMessage =  when (error) {
                    is RemoteError -> {
                        "remote_error_message"
                    }
                    is NetworkError -> {
                        "network_error_message"
                    }
                    else -> {
                        "unknown_error_message"
                    }
                }
                LogUtils.saveLog(TAG, errorMessage)
                onLoaded(null)
            }
        }
        // The session is kept so the next buildPath can cancel it.
        drivingSession = drivingRouter.requestRoutes(
            requestPoints,
            options,
            vehicleOptions,
            drivingRouteListener
        )
    }


    /**
     * Collects converted addresses from both queries of a round, until the second response
     * delivers them.
     */
    private val savedSearchAddresses = mutableListOf<AddressSearchDataExt>()
    /**
     * Calling this overload directly does not clear the saved list or the follow-up flag; only the
     * GeoPoint overload does.
     */
    override fun search(
        query: String,
        center: Point,
        initializer: String,
        onAddressesLoaded: (addresses: List<AddressSearchDataExt>) -> Unit
    ) {
        if (ExceptionCatcher.ENABLE_LOGGING)
            searchCount++
        LogUtils.saveLog("DEBUG_COUNT", "search item $initializer")
        // The suggest work runs on the main looper.
        Handler(Looper.getMainLooper()).post {
            session.reset()
            // Example: center 55.75, 37.62 gives a box from 55.55, 37.42 to 55.95, 37.82.
            val searchBoundingBox = BoundingBox(
                Point(center.latitude - boxSize, center.longitude - boxSize),
                Point(center.latitude + boxSize, center.longitude + boxSize)
            )
            val responseListener = object : SuggestSession.SuggestListener {
                override fun onResponse(data: SuggestResponse) {
                    val addressList = data.items
                    val allAddresses = mutableListOf<AddressSearchDataExt>()
                    // At most RESULT_NUMBER_LIMIT items are read, and items that convertToAddress
                    // returns as null are left out.
                    val addressesCount = Math.min(RESULT_NUMBER_LIMIT, addressList.size)
                    (0 until addressesCount).forEach {
                        val currentAddressItem = addressList[it]
                        val address = currentAddressItem.convertToAddress(center)
                        if (address != null) {
                            allAddresses.add(address)
                        }
                    }

                    savedSearchAddresses.addAll(allAddresses)
                    // On the first response, search once more with a repeated name or the English query
                    if (addressesIsSaved.not()) {
                        // Names are counted across this response; a non-blank name that appears
                        // more than once becomes the follow-up query candidate.
                        val addressesGroups = allAddresses.groupingBy { v -> v.name }.eachCount()
                        val notDistinctAddresses = addressesGroups.filter { (_, v) ->  v > 1 }
                        val notDistinctAddressElementNames = notDistinctAddresses.keys.filter { it.isBlank().not() }.firstOrNull() ?: ""
                        if (notDistinctAddressElementNames.isNotBlank()) {
                            val currentEl = allAddresses.firstOrNull { el -> el.name == notDistinctAddressElementNames }
                            val addressPoint = currentEl?.geoPoint
                            // Distance from the first address with that name to the center, in
                            // kilometres.
                            val elementDistance = addressPoint?.let { adrs -> distanceD(adrs, center.toGeoPoint())/1000 } ?: 0.0
                            // Example: if that address is 350 km away, the query is retried in
                            // English; at 5 km the repeated name itself becomes the new query.
                            val v = if (elementDistance > 200) {
                                LocaleUtilFactory.getInstance().translateToEn(query)
                            } else {
                                notDistinctAddressElementNames
                            }
                            search(v, center, "self", onAddressesLoaded)
                        } else {
                            val v = LocaleUtilFactory.getInstance().translateToEn(query)
                            search(v, center, "self", onAddressesLoaded)
                        }
                        // The follow-up search only posts to the main looper, so the flag is
                        // already set when its response arrives and takes the delivery branch.
                        addressesIsSaved = true
                    } else {
                        // Results from both queries are merged, and entries sharing a geoPoint are
                        // reduced to the first one.
                        val savedUniqueAddresses = savedSearchAddresses.distinctBy { it.geoPoint }
                        onAddressesLoaded(savedUniqueAddresses)
                    }
                }

                // Any error, in the first or the follow-up query, ends the round with an empty
                // list.
                override fun onError(error: com.yandex.runtime.Error) {
                    val errorMessage = when (error) {
                        is RemoteError -> {
                            "remote_error_message"
                        }
                        is NetworkError -> {
                            "network_error_message"
                        }
                        else -> {
                            "some error"
                        }
                    }
                    LogUtils.saveLog("DECODE_ITEMS", errorMessage)
                    onAddressesLoaded(listOf())
                }
            }
            session.suggest(query, searchBoundingBox, searchOptions, responseListener)
        }
    }

    /**
     * Converts the GeoPoint to a MapKit Point and delegates.
     */
    override fun decode(point: GeoPoint, initializer: String, onAddressesLoaded: (addresses: AddressData?) -> Unit) {
        decode(point.toPoint(), initializer, onAddressesLoaded)
    }

    /**
     * Reverse-geocodes a point into an address name and city; the decode counter advances only
     * when logging is enabled.
     */
    override fun decode(point: Point, initializer: String, onAddressesLoaded: (addresses: AddressData?) -> Unit) {
        if (ExceptionCatcher.ENABLE_LOGGING)
            decodeCount++
        LogUtils.saveLog("DEBUG_COUNT", "decoding $initializer")
        // Runs on the main looper; any exception thrown while setting up the request reports null.
        Handler(Looper.getMainLooper()).post {
            try {
                val responseHandler: Session.SearchListener = object : Session.SearchListener {
                    override fun onSearchResponse(response: Response) {
                        // Only the first result object is used; with no result, the name and city
                        // fall back to empty strings.
                        val resultItem = response.collection.children.firstOrNull()
                        val addressName = resultItem?.obj?.name ?: ""
                        val meta = resultItem?.obj?.metadataContainer?.getItem(ToponymObjectMetadata::class.java)
                        val address = meta?.address
                        if (ExceptionCatcher.ENABLE_LOGGING) {
                            val components = address?.components?.joinToString {
                                it.kinds.joinToString(prefix = "[", postfix = "]") { types -> types.name }
                            }
                            Log.d("YandexUtils_Decode", "{$components}")
                        }
                        // The city is the name of the first address component marked LOCALITY.
                        val cityName = address?.components
                            ?.firstOrNull { el -> el.kinds.contains(Address.Component.Kind.LOCALITY) }
                            ?.name ?: ""

                        // The original point is returned with the result name and city, not the
                        // coordinates of the found object.
                        val fullAddress = AddressData(
                            point.toGeoPoint(),
                            addressName,
                            cityName,
                            ""
                        )
                        onAddressesLoaded(fullAddress)
                    }

                    override fun onSearchError(error: com.yandex.runtime.Error) {
                        val errorMessage = when (error) {
                            is RemoteError -> {
                                "remote_error_message"
                            }
                            is NetworkError -> {
                                "network_error_message"
                            }
                            else -> {
                                "some error"
                            }
                        }
                        LogUtils.saveLog("DECODE_ITEMS", errorMessage)
                        onAddressesLoaded(null)
                    }
                }
                // 16 is passed as the zoom argument of submit. Keeping the returned session in a
                // field keeps it referenced while the response is pending.
                decodeSession = manager.submit(
                    point,
                    16,
                    SearchOptions(),
                    responseHandler
                )
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
                onAddressesLoaded(null)
            }
        }
    }

}
