/*
 * Keeps one shared store of Yandex MapKit map state: child object collections on the map, cached
 * tap listeners, route polylines with their end placemark, and many LiveData fields the UI
 * observes. Each check method returns its collection while it is still valid and otherwise adds a
 * fresh one to the map's root objects, tagged with a userData name, so callers should fetch
 * collections through these methods instead of keeping them. A tap on a route line recolors every
 * line, posts the chosen index and moves the end placemark, reading route data that must already
 * be in YA_MAP_CAR_PATCHES_INFO at matching indexes. clearAllSaves empties the driver and route
 * layers, and processExitProfile drops the singleton so the next getInstance starts from default
 * state.
 */
package com.alrato.full.prefs

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.alrato.full.R
import com.alrato.full.controller.MapController
import com.alrato.full.components.map.processTargetPoint
import com.alrato.full.data.AllPolylineData
import com.alrato.full.data.PayedTrapData
import com.alrato.full.extensions.tryClear
import com.alrato.full.toGeoPoint
import com.alrato.full.toPatchList
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.ui_view.ViewProvider
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.GeoPointD
import ru.alrato.api.data.api.EstimationPriceItem
import ru.alrato.api.data.api.PoiItem
import ru.alrato.api.data.api.PriceData
import ru.alrato.api.data.api.address.GlobalAddressData
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.utils.modules.LogUtils

class MapSaves {

    companion object {
        /**
         * Volatile because getInstance reads it before taking any lock, so a write from another
         * thread is seen there.
         */
        @Volatile
        private var INSTANCE: MapSaves? = null
        private val mLock = Any()

        /**
         * Java callers see this getter as instance(), and each read goes through getInstance.
         */
        @get:JvmName("instance")
        val instance: MapSaves get() = getInstance()

        /**
         * The method-level lock lets only one caller run at a time, so the null check and the
         * creation of a new MapSaves happen under that lock.
         */
        @Synchronized
        fun getInstance(): MapSaves {
            return INSTANCE ?: synchronized(mLock) {
                MapSaves().also {
                    INSTANCE = it
                }
            }
        }

        /**
         * Only the static reference is dropped: holders of the old object keep it, and the next
         * getInstance builds a new MapSaves with every field back to its default.
         */
        @JvmStatic
        fun processExitProfile() {
            INSTANCE = null
        }

        /**
         * These names are set as userData on the collections that the check methods create.
         */
        private const val mapLinePathName = "map_lines"
        private const val mapCenteredPointsPath = "centered_layer"

        private const val COLLECTION_POI_NAME = "poi_paths"
        private const val collectionDriverHardPathName = "driver_hard_paths"
        private const val collectionDriverPathName = "driver_paths"
        private const val driverPointPathName = "driver_map_icon"

        /**
         * Compared with the third element of a tapped object's userData Triple in getOnTapPlace to
         * choose the active-order sheet states.
         */
        const val USER_DATA_ITEM_ACTIVE_ORDER = "ACTIVE_ORDER_PLACEMARK"

        /**
         * Colors are packed ARGB ints written as signed values.
         */
        const val LINE_COLOR_VERY_HARD: Int = -1304204
        const val LINE_COLOR_HARD: Int = -11264
        const val LINE_COLOR_FREE: Int = -6630877

        /**
         * getLineTapListener applies SELECTED_LINE_COLOR to the tapped route line and
         * UNSELECTED_LINE_COLOR to every other one.
         */
        const val SELECTED_LINE_COLOR = -0x1000000
        const val UNSELECTED_LINE_COLOR = -0x7f7f80
    }


    /**
     * Holds the route lines and the start and end placemarks; the setter is private, so only
     * checkMapLinePath replaces it.
     */
    var mapLinePath: MapObjectCollection? = null
        private set

    /**
     * Every collection made here gets the POI tap listener attached when it is created.
     */
    private var _poiPointPath: MapObjectCollection? = null

    var collectionDriverPath: MapObjectCollection? = null
        private set

    var driverPointPath: MapObjectCollection? = null
        private set

    var collectionDriverHardPath: MapObjectCollection? = null
        private set

    private var centeredPointsPath: MapObjectCollection? = null

    /**
     * Each cached listener is stored with the MapView or MapController it was built for, and that
     * key decides whether it is reused.
     */
    private var onTapPlaceListener: MapObjectTapListener? = null
    private var onTapPlaceMapView: MapView? = null
    private var _poiTapListener: MapObjectTapListener? = null
    private var _poiTapController: MapController? = null

    /**
     * Posted by updateStartEndItems with the prices of the route line that was tapped.
     */
    val prices = MutableLiveData<List<PriceData>>()

    private var listener: CameraListener? = null

    /**
     * Both placemarks live in mapLinePath, so clearing that collection leaves these references
     * pointing at objects that are no longer valid.
     */
    private var _startPointView: PlacemarkMapObject? = null
    private var _endPointView: PlacemarkMapObject? = null

    /**
     * The position in this list must match PayedTrapData.index in each line's userData, because
     * the tap listener compares the two to decide which line is selected.
     */
    private val _lineObjects = mutableListOf<PolylineMapObject>()

    private var _pathChangeCount = 0

    // Counts path changes; reset on clear or when the counter grows too large
    var currentOrderPath: AllPolylineData? = null
        set(value) {
            // Worked values: with the counter at 4, a non-null path posts 5; a null path posts 0;
            // a count of 999999 plus 1 wraps to 0, so the posted value stays within 0..999999.
            field = value
            // The counter, not the path, is posted to canChangePathInfo. The lock keeps concurrent
            // setters from losing increments, and postValue delivers the value on the main thread.
            canChangePathInfo.postValue(
                synchronized(this) {
                    _pathChangeCount.let {
                        if (value != null) it + 1 else 0
                    }.let {
                        if (it >= 1000000) 0 else it
                    }.also { _pathChangeCount = it }
                }
            )
        }
    var CURRENT_USER_POSITION_DOT: PlacemarkMapObject? = null
    var MAP_USER_LOCATION_LAYER: MapObjectCollection? = null

    var DRIVER_PLACEMARK: PlacemarkMapObject? = null
    var TARGET_PLACEMARK: PlacemarkMapObject? = null
    var LAST_ADDRESS_POINT: MutableLiveData<GeoPoint?> = MutableLiveData<GeoPoint?>(null)
    var TARGET_FROM_PLACEMARK: PlacemarkMapObject? = null

    var POINT_TO_FAST_IS_USED = false
    var POINT_TO_FAST_MOVE: GeoPoint = GeoPoint()
    var pointToFastSearch: GeoPoint? = null

    val poiItems = mutableListOf<PlacemarkMapObject>()

    var MAP_FAST_MOVE_GEO_POINT: MutableLiveData<GeoPoint?> = MutableLiveData<GeoPoint?>(null)

    var OLD_ANIMATED_POINT_VALUE: GeoPointD? = null

    var mainMapLine: PolylineMapObject? = null

    val YA_MAP_CAR_PATCHES_INFO = MutableLiveData<List<EstimationPriceItem>>(listOf())

    /**
     * -1 means no route line is chosen yet; the line tap listener posts the tapped index.
     */
    val YA_MAP_CAR_SELECTED_PATH_INDEX = MutableLiveData(-1)

    val centeredAddressesList = MutableLiveData<List<AddressTo>>(listOf())

    private fun getPoiTapListener(mapController: MapController): MapObjectTapListener {
        // The listener is cached per MapController and rebuilt when a different one is passed.
        // Recreated POI collections reuse it.
        return _poiTapListener?.takeIf { _poiTapController === mapController } ?: synchronized(this) {
            // Returns true even when userData is not a PoiItem, so the tap is reported as handled
            // in both cases.
            MapObjectTapListener { obj, _ ->
                val poiData = (obj.userData as? PoiItem) ?: return@MapObjectTapListener true
                Log.d("poiTapListener", "on clicked to poi: ${obj.userData}, ${poiData.point.toGeoPoint()}")
                // moveToPoint runs in a new coroutine on the IO dispatcher, and the listener
                // returns without waiting for it.
                CoroutineScope(Dispatchers.IO).launch {
                    mapController.moveToPoint(poiData.point.toGeoPoint())
                }
                true
            }.also {
                _poiTapListener = it
                _poiTapController = mapController
            }
        }
    }

    /**
     * isValid turns false once the collection is gone from the map, and then a new child
     * collection is added to the map's root objects and tagged.
     */
    fun checkMapLinePath(mapView: MapView): MapObjectCollection {
        if (mapLinePath == null || mapLinePath?.isValid != true) {
            mapView.mapWindow.map.mapObjects.let {
                mapLinePath = null
                synchronized(this) {
                    mapLinePath = it.addCollection().apply {
                        userData = mapLinePathName
                    }
                }
            }
        }
        return mapLinePath!!
    }

    fun checkPoiPointPath(mapView: MapView, mapController: MapController): MapObjectCollection {
        if (_poiPointPath == null || _poiPointPath?.isValid != true) {
            mapView.mapWindow.map.mapObjects.let {
                _poiPointPath = null
                _poiPointPath = it.addCollection().also {
                    it.userData = COLLECTION_POI_NAME
                    // Without this listener, POI placemarks in a recreated collection would not
                    // respond to taps; a cached listener is reused when the controller is the
                    // same.
                    it.addTapListener(getPoiTapListener(mapController))
                }
            }
        }
        return _poiPointPath!!
    }

    /**
     * Same create-if-missing-or-invalid pattern as checkMapLinePath; clearAllSaves empties this
     * collection.
     */
    fun checkMapDriverPath(mapView: MapView): MapObjectCollection {
        if (collectionDriverPath == null || collectionDriverPath?.isValid != true) {
            mapView.mapWindow.map.mapObjects.let {
                collectionDriverPath = null
                synchronized(this) {
                    collectionDriverPath = it.addCollection().apply {
                        userData = collectionDriverPathName
                    }
                }

            }
        }
        return collectionDriverPath!!
    }

    private var _tapListener: MapObjectTapListener? = null
    private var _tapListenerMapView: MapView? = null
    val ignoreCenteredDots = mutableListOf<GeoPoint>()

    /**
     * Kept apart from collectionDriverPath, and clearAllSaves empties both.
     */
    fun checkMapDriverHardPath(mapView: MapView): MapObjectCollection {
        if (collectionDriverHardPath == null || collectionDriverHardPath?.isValid != true) {
            mapView.mapWindow.map.mapObjects.let {
                collectionDriverHardPath = null
                synchronized(this) {
                    collectionDriverHardPath = it.addCollection().apply {
                        userData = collectionDriverHardPathName
                    }
                }

            }
        }
        return collectionDriverHardPath!!
    }

    fun getOnTapPlace(mapView: MapView): MapObjectTapListener {
        return (onTapPlaceListener?.takeIf { onTapPlaceMapView === mapView } ?: synchronized(this) {
            MapObjectTapListener { mapObj, point ->
                val (geoPoint, index, type) = (mapObj.userData as? Triple<*, *, *>).let { triple ->
                    Triple(
                        (triple?.first as? Point) ?: Point(),
                        (triple?.second as? Int) ?: -1,
                        (triple?.third as? String) ?: ""
                    )
                }
                // A negative or missing index returns false, so the tap is not reported as
                // handled.
                if (index >= 0) {
                    CoroutineScope(Dispatchers.IO).launch {
                        // processTargetPoint runs on the main thread about 200 ms later, after the
                        // selected index and sheet states below have already been set and posted.
                        delay(200)
                        withContext(Dispatchers.Main) {
                            processTargetPoint(geoPoint, mapView = mapView)
                        }
                    }
                    Variables
                        .getInstance()
                        .selectedCenteredIndex = index
                    // Example: Triple(point, 2, USER_DATA_ITEM_ACTIVE_ORDER) sets
                    // selectedCenteredIndex to 2 and posts OrderActiveSelectCenteredPoint with
                    // OrderIsCreated as the back stack; any other type posts
                    // OrderSelectCenteredPoint with ConfigOrder.
                    if (type == USER_DATA_ITEM_ACTIVE_ORDER) {
                        SyncProtoRes.CURRENT_SHEET_STATE
                            .postValue(com.alrato.full.enums.BottomSheetEnums.OrderActiveSelectCenteredPoint)
                        SyncProtoRes.BACK_STACK
                            .postValue(com.alrato.full.enums.BottomSheetEnums.OrderIsCreated)
                    } else {
                        SyncProtoRes.CURRENT_SHEET_STATE
                            .postValue(com.alrato.full.enums.BottomSheetEnums.OrderSelectCenteredPoint)
                        SyncProtoRes.BACK_STACK
                            .postValue(com.alrato.full.enums.BottomSheetEnums.ConfigOrder)
                    }
                    return@MapObjectTapListener true
                }
                false
            }.apply {
                // The listener is cached per MapView and rebuilt when a different MapView is
                // passed.
                onTapPlaceListener = this
                onTapPlaceMapView = mapView
            }
        })
    }

    /**
     * Same pattern as the other check methods; clearAllSaves empties this collection.
     */
    fun checkMapDriverPointPath(mapView: MapView): MapObjectCollection {
        if (driverPointPath == null || driverPointPath?.isValid != true) {
            mapView.mapWindow.map.mapObjects.let {
                driverPointPath = null
                synchronized(this) {
                    driverPointPath = it.addCollection().apply {
                        userData = driverPointPathName
                    }
                }

            }
        }
        return driverPointPath!!
    }

    /**
     * Same pattern as the other check methods; clearAllSaves does not touch this collection.
     */
    fun checkCenteredPointsPath(mapView: MapView): MapObjectCollection {
        if (centeredPointsPath == null || centeredPointsPath?.isValid != true) {
            mapView.mapWindow.map.mapObjects.let {
                centeredPointsPath = null
                synchronized(this) {
                    centeredPointsPath = it.addCollection().apply {
                        userData = mapCenteredPointsPath
                    }
                }

            }
        }
        return centeredPointsPath!!
    }

    val OLD_DRIVER_POINT = MutableLiveData<GeoPointD?>(null)

    val CLASS_AUTO = MutableLiveData("1")

    val CAN_CHANGE_POSITION = MutableLiveData<Boolean>(false)

    val CENTERED_ADDRESSES = mutableListOf<GlobalAddressData>()

    var CURRENT_USER_POSITION: MutableLiveData<GeoPoint?> = MutableLiveData<GeoPoint?>(null)

    val YA_MAP_CAR_PATCHES_SAVED_INSTANCE = mutableListOf<EstimationPriceItem>()

    var PATCHES_IS_DRAW = false

    val canChangePathInfo = MutableLiveData(0)

    val NEW_DRIVER_POINT = MutableLiveData<GeoPointD?>(null)

    val TARGET_POINT_IS_FROM = MutableLiveData<Boolean>(false)

    val TARGET_POINT = MutableLiveData<GeoPoint?>(null)

    val TARGET_CURRENT_POINT = MutableLiveData<GeoPoint?>(null)

    val MAP_BOTTOM_MARGIN = MutableLiveData<Float>(0F)

    val LAST_ADDRESS_POINT_IS_USED = MutableLiveData<Boolean>(false)

    val MUST_CLEAR_MAP = MutableLiveData<Boolean>(false)

    fun clearAllSaves(canClearLines: Boolean = false) {
       // Route lines are kept when the saved sheet category is in the ignore set, unless
       // canClearLines forces clearing.
       val contains = IgnoreVars.IGNORE_CLEAR_ORDER_INFO_PATH
            .contains(Variables.getInstance().SAVED_CURRENT_SHEET_CATEGORY)
        LogUtils
            .saveLog(
                "CLEAR_STATE",
                "on invoke ${Variables.getInstance().SAVED_CURRENT_SHEET_CATEGORY} ignore? $contains"
            )
        // Setting the path to null resets the change counter and posts 0 to canChangePathInfo.
        currentOrderPath = null
        collectionDriverPath.tryClear()
        driverPointPath.tryClear()
        // Example: if the category is in the ignore set and canClearLines is false, mapLinePath
        // and its placemarks stay on the map while the driver layers are cleared.
        if (!contains || canClearLines) {
            mapLinePath.tryClear()
        }
        collectionDriverHardPath.tryClear()
        // Only the reference is dropped here; the line itself is removed from the map only if
        // mapLinePath was cleared above.
        mainMapLine = null
    }

    fun clearStartEndPoint() {
        mapLinePath?.run {
            // Nothing is removed unless both placemarks are stored and both are still valid; the
            // stored references are kept afterward.
            val start = _startPointView ?: return
            val end = _endPointView ?: return
            if (!start.isValid || !end.isValid) return
            remove(start)
            remove(end)
        }
    }

    fun setMapListener(listener: CameraListener) {
        this.listener = listener
    }

    fun getMapListener(): CameraListener? {
        return listener
    }

    fun setStartPointView(startPointView: PlacemarkMapObject) {
        _startPointView = startPointView
    }

    fun setEndPointView(endPointView: PlacemarkMapObject) {
        _endPointView = endPointView
    }

    fun addLineObject(obj: PolylineMapObject) {
        // Call order sets each line's position, which must match the index in its PayedTrapData.
        _lineObjects += obj
    }

    fun getLineObjects(): List<PolylineMapObject> {
        // Returns a copy, so callers do not see later additions or clearing.
        return _lineObjects.toList()
    }

    fun clearLineObjects() {
        // Only empties the list; the polylines stay on the map.
        _lineObjects.clear()
    }

    fun getLineTapListener(
        mapView: MapView
    ): MapObjectTapListener {
        // The listener is cached per MapView and rebuilt when a different MapView is passed.
        return (_tapListener?.takeIf { _tapListenerMapView === mapView } ?: run {
            MapObjectTapListener { mapObj, point ->

                val ind = (mapObj.userData as? PayedTrapData)?.index ?: -1
                LogUtils.saveLog(
                    "DEBUG_YA_MAP",
                    "selected index $ind on ${point.toGeoPoint()}"
                )
                if (ind >= 0) {
                    YA_MAP_CAR_SELECTED_PATH_INDEX.postValue(ind)
                    for (i in _lineObjects.indices) {
                        if (i != ind) {
                            _lineObjects[i].strokeColor = UNSELECTED_LINE_COLOR
                            // If a line's userData is not PayedTrapData, the safe call yields null
                            // and that null is stored as its userData.
                            _lineObjects[i].userData = (_lineObjects[i].userData as? PayedTrapData).run {
                                this?.copy(
                                    index = this.index,
                                    isSelected = false
                                )
                            }
                        } else {
                            _lineObjects[i].strokeColor = SELECTED_LINE_COLOR
                            _lineObjects[i].userData = (_lineObjects[i].userData as? PayedTrapData).run {
                                this?.copy(
                                    index = this.index,
                                    isSelected = true
                                )
                            }

                        }
                    }
                    // Uses the estimation at the same index; an index outside
                    // YA_MAP_CAR_PATCHES_INFO gives null, and updateStartEndItems then returns
                    // without changes.
                    updateStartEndItems(
                        mapView = mapView,
                        obj = (YA_MAP_CAR_PATCHES_INFO.value ?: emptyList()).getOrNull(ind)
                    )
                    true
                } else {
                    false
                }

            }.also {
                _tapListener = it
                _tapListenerMapView = mapView
            }
        })
    }

    private fun updateStartEndItems(mapView: MapView, obj: EstimationPriceItem?) {
        if (obj == null) return
        val inflater = LayoutInflater.from(mapView.context)
        // The route must yield at least one point, since last() throws on an empty list.
        val points = obj.route.toPatchList()
        val endPoint = points.last()
        // An end placemark removed by clearing mapLinePath fails the isValid check here, so a new
        // one is created.
        val placemarkEnd = _endPointView?.takeIf { it.isValid }
        val textView = inflater.inflate(
            R.layout.map_end_point_top,
            mapView,
            false
        )

        // The runtime is rounded to the nearest whole number, so 12.6 is shown as "13".
        textView.findViewById<TextView>(R.id.textTime).text = obj.runtime.roundToInt().toString()
        // A stored valid end placemark is reused. Otherwise a new one is created and stored.
        val placemark = placemarkEnd ?: initPlacemarkStartEnd(
            mapView,
            textView
        ) { endPoint }.also { _endPointView = it }
        prices.postValue(obj.prices)
        // A new view is set even on a reused placemark, so the shown time and position always
        // follow the latest tap.
        placemark.setView(ViewProvider(textView))
        placemark.geometry = endPoint
    }

    private fun initPlacemarkStartEnd(
        mapView: MapView,
        view: View,
        geometryImpl: () -> Point
    ): PlacemarkMapObject {
        val viewSelected = ViewProvider(view)
        // Goes through getInstance() rather than this, so after processExitProfile the placemark
        // is added to the current instance's line collection, where clearing route lines also
        // removes it.
        return getInstance().checkMapLinePath(mapView)
            .addPlacemark()
            .apply {
                // The geometry lambda is evaluated once, when the placemark is created.
                this.geometry = geometryImpl()
                setView(viewSelected)
            }
    }
}
