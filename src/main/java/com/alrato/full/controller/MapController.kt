/*
 * Builds a Yandex MapKit MapView and keeps the drawings on it up to date: POI pins, route start
 * and end markers, numbered intermediate-address markers, the moving driver car, the order target
 * marker and the user's position dot. Placemarks, collections and flags live in the MapSaves
 * singleton, so they outlive a single call and are shared with anything else using MapSaves. Most
 * draw methods fetch their collection again through a MapSaves check…Path call, reuse a stored
 * placemark when its isValid is true, and drop and rebuild it otherwise. Screen-state checks read
 * Variables, AppVars, ApiVariables and SyncProtoRes. Suspend entry points switch to
 * Dispatchers.Main before touching map objects, while location lookups and list filtering run in
 * Dispatchers.IO coroutines.
 */
package com.alrato.full.controller

import android.content.Context
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alrato.full.R
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.isZero
import com.alrato.full.noZero
import com.alrato.full.startAnimationOfPoints
import com.alrato.full.toGeoPoint
import com.alrato.full.toPoint
import com.alrato.full.toPointD
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.DistanceType
import com.alrato.full.extensions.animMove
import com.alrato.full.extensions.tryClear
import com.alrato.full.models.SyncModel
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.ImageUtils
import com.alrato.full.utils.yandex.YandexUtilsFactory
import com.yandex.mapkit.Animation
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.BoundingBoxHelper
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Geometry
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.RotationType
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.image.ImageProvider
import com.yandex.runtime.ui_view.ViewProvider
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.onEach
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.GeoPointD
import ru.alrato.api.data.api.EstimationPriceItem
import ru.alrato.api.data.api.PoiItem
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.exceptions.NormalExpression
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.LocationHelper
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.LogUtils

/**
 * callback receives every camera change, both from the listener set in initMap and from the
 * completion of moveToPoint; scope is used only to start MapControllerScopeLauncher.
 */
class MapController(context: Context, private val callback: OnCameraChanged, scope: CoroutineScope) {

    /**
     * Singletons shared with the rest of the app; state written to mapSaves here is read by later
     * calls and by other holders of MapSaves.getInstance().
     */
    internal val variables: Variables = Variables.getInstance()
    internal val layoutInflater = LayoutInflater.from(context)
    internal val mapSaves = MapSaves.getInstance()
    /**
     * Holds the last accepted list of intermediate addresses for observeCenteredPoints; it is
     * emptied when an empty list arrives.
     */
    private val bufferedItems = mutableListOf<AddressTo>()
    /**
     * Assigned only at the end of init, once the local MapView has its listener, collections and
     * starting camera.
     */
    val mapView: MapView

    init {
        // The launcher gets both the scope and this controller.
        scope.launch {
            MapControllerScopeLauncher(scope, this@MapController).start()
        }
        // Setup runs on a local variable, and the read-only property is assigned once everything
        // is configured.
        val mapView = MapView(context)
        initMap(mapView)
        // These calls are made for their effect on mapSaves with this MapView; their return values
        // are ignored here, while the same calls later in this class supply the collections that
        // placemarks are added to.
        mapSaves.checkMapLinePath(mapView)
        mapSaves.checkMapDriverPath(mapView)
        mapSaves.checkMapDriverPointPath(mapView)
        mapSaves.checkMapDriverHardPath(mapView)
        mapSaves.checkPoiPointPath(mapView, this)
        mapView.mapWindow.map.isNightModeEnabled = false
        this.mapView = mapView
    }

    /**
     * Public entry point. For ConfigOrder it jumps straight to the from-or-last point. Otherwise
     * it first captures GPS state, the selected side and the selected point, so the later move
     * uses the values from call time rather than from when the city lookup answers. A known city
     * is stored in ApiVariables.currentPoint and passed to the suspend overload; an unknown one
     * falls back to movingToSelectedPointWithLocation. Both paths run in new Dispatchers.IO
     * coroutines.
     */
    fun movingMapToSelectPoint(apiUtils: ApiUtilsFactory, backStack: BottomSheetEnums, context: Context) {
        if (backStack != BottomSheetEnums.ConfigOrder) {
            // A null SyncModel.INSTANCE counts as no GPS.
            val gpsStatus = SyncModel.INSTANCE?.checkGpsStatus() ?: false
            val selectIsFrom = AppVars.getInstance().SELECT_IS_FROM
            val selectedPoint = ApiVariables.selectedPoint

            LocationHelper(context).getCurrentCity { city ->
                if (city.isNullOrBlank().not()) {
                    // Reached only when city is neither null nor blank, which is also why city!!
                    // below cannot throw.
                    LogUtils.saveLog("bt_7103", "Текущий город: $city")
                    // currentPoint is updated with the city and the current user position before
                    // the camera moves.
                    ApiVariables.currentPoint.cityName = city
                    ApiVariables.currentPoint.geoPoint = ApiVariables.userPosition
                    CoroutineScope(Dispatchers.IO).launch {
                        movingMapToSelectPoint(apiUtils, selectedPoint, selectIsFrom, gpsStatus, city!!)
                    }
                } else {
                    LogUtils.saveLog("bt_7103", "Не удалось определить город")
                    CoroutineScope(Dispatchers.IO).launch {
                        movingToSelectedPointWithLocation(context, this@MapController, apiUtils, selectedPoint, selectIsFrom, gpsStatus)
                    }
                }
            }
        } else {
            // The ConfigOrder branch skips the city lookup entirely.
            val selectIsFrom = AppVars.getInstance().SELECT_IS_FROM
            CoroutineScope(Dispatchers.IO).launch {
                movingToFromOrLastPoint(this@MapController, selectIsFrom)
            }
        }
    }

    /**
     * Picks the camera target from two yes/no questions: is the selected point still in the
     * current city, and was the from side chosen (isFromSelected equal to "f"; any other value
     * counts as the to side). In the same city with GPS it goes to the user position. Without GPS,
     * the from side follows lastLocation and the to side goes near ADDRESS_FROM. Outside the city
     * it goes to the selected point, shifted 0.001 east in every case except from-with-GPS.
     */
    internal suspend fun movingMapToSelectPoint(apiUtils: ApiUtilsFactory, selectedPoint: AddressData, isFromSelected: String, isHasGps: Boolean, currentCity: String) {
        LogUtils.saveLog("bt_7103", "isFromSelected = [$isFromSelected], gpsStatus = [$isHasGps], selectedPoint = [${selectedPoint}], currentCity = [${currentCity}]")
        // If cityName is null, Kotlin's nullable equals against the non-null currentCity is false,
        // so the code takes the left-the-city branch.
        if (selectedPoint.cityName.equals(currentCity)) {
            // не покидали город
            if (isFromSelected == "f") {
                // откуда
                if (isHasGps) {
                    LogUtils.saveLog("bt_7103", "откуда -> есть gps")
                    moveToPoint(ApiVariables.userPosition)
                } else {
                    LogUtils.saveLog("bt_7103", "откуда -> НЕТ gps")
                    // Each location emitted by lastLocation is handled by movingToLastLocation.
                    // Errors that are not NormalExpression start a fallback to
                    // movingToDefaultPoint in a new IO coroutine, while NormalExpression errors
                    // are ignored.
                    apiUtils.lastLocation
                        .onEach { location ->
                            movingToLastLocation(location, apiUtils, this@MapController)
                        }
                        .handleCatchAndCollect {
                            if (it !is NormalExpression)
                                CoroutineScope(Dispatchers.IO).launch {
                                    movingToDefaultPoint(this@MapController)
                                }
                        }
                }
            } else {
                // куда
                if (isHasGps) {
                    LogUtils.saveLog("bt_7103", "куда -> есть gps")
                    moveToPoint(ApiVariables.userPosition)
                } else {
                    LogUtils.saveLog("bt_7103", "куда -> НЕТ gps")
                    val addressFrom: AddressFrom = Variables.getInstance().ADDRESS_FROM
                    val fromPoint = addressFrom.geoPoint.toPoint()
                    // Point goes to the private, non-suspend overload, which does not switch
                    // threads itself, so the switch to Main happens here.
                    withContext(Dispatchers.Main) {
                        // The target is the from address moved 0.001 degrees east, for example
                        // longitude 37.6000 becomes 37.6010, so the camera does not sit exactly on
                        // ADDRESS_FROM.
                        moveToPoint(Point(fromPoint.latitude, fromPoint.longitude + 0.001))
                    }
                }
            }
        } else {
            // покидали город
            if (isFromSelected == "f") {
                // откуда
                if (isHasGps) {
                    LogUtils.saveLog("bt_7103", "откуда -> есть gps")
                    // GeoPoint goes to the suspend overload, which switches to Main. Its longitude
                    // is a Float, hence the 0.001F shifts below.
                    moveToPoint(selectedPoint.geoPoint)
                } else {
                    LogUtils.saveLog("bt_7103", "откуда -> НЕТ gps")
                    moveToPoint(selectedPoint.geoPoint.copy(longitude = selectedPoint.geoPoint.longitude + 0.001F))
                }
            } else {
                // куда
                if (isHasGps) {
                    LogUtils.saveLog("bt_7103", "куда -> есть gps")
                    moveToPoint(selectedPoint.geoPoint.copy(longitude = selectedPoint.geoPoint.longitude + 0.001F))
                } else {
                    LogUtils.saveLog("bt_7103", "куда -> НЕТ gps")
                    moveToPoint(selectedPoint.geoPoint.copy(longitude = selectedPoint.geoPoint.longitude + 0.001F))
                }
            }
        }
    }

    private fun initMap(mapView: MapView) {
        // The listener is kept in mapSaves and forwards the camera target, zoom, MapKit's finished
        // flag and whether the change came from a user gesture.
        mapSaves.setMapListener(CameraListener { _, pos, reason, z -> callback.onChange(pos.target.toGeoPoint(), pos.zoom, z, reason == CameraUpdateReason.GESTURES) })
        mapSaves
            .getMapListener()
            ?.let { mapView.mapWindow.map.addCameraListener(it) }

        // Fixed starting camera at zoom 14 with no azimuth or tilt, used whenever no fast-move
        // point applies.
        val cameraPosition = CameraPosition(Point(55.755863189697266, 37.617698669433594), 14f, 0.0f, 0.0f)

        mapView
            .mapWindow
            .map
            .move(cameraPosition)

        // One-shot jump. A non-zero POINT_TO_FAST_MOVE overrides the start position with zoom 17,
        // and the flag is then set even when the point was zero, so later controllers skip this
        // block until something resets the flag.
        if (!mapSaves.POINT_TO_FAST_IS_USED) {
            if (mapSaves.POINT_TO_FAST_MOVE.noZero()) {
                mapView
                    .mapWindow
                    .map
                    .move(CameraPosition(mapSaves.POINT_TO_FAST_MOVE.toPoint(), 17f, 0f, 0f))
            }
            mapSaves.POINT_TO_FAST_IS_USED = true
        }
    }

    /**
     * Округляет число вверх до четырёх знаков после запятой
     */
    private fun roundingUpFourDigits(number: Double): Double {
        val df = DecimalFormat("#.####", DecimalFormatSymbols(Locale.ENGLISH))
        // CEILING rounds toward positive infinity, not away from zero: 55.12341 becomes 55.1235,
        // but -37.12349 becomes -37.1234.
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    /**
     * Додайте точки на карту
     */
    suspend fun drawPoiList(poiList: ImmutableList<PoiItem>, selectedPoint: GeoPoint, needHideText: Boolean) {
        // Runs fully on Main. It drops POIs with a zero point, destroys the POI placemarks still
        // valid from the last draw, then adds one view placemark per POI to the POI layer,
        // appending each to mapSaves.poiItems. The pin whose rounded coordinates match
        // selectedPoint gets the selected view; all others get the unselected view.
        withContext(Dispatchers.Main) {
            val layer = mapSaves.checkPoiPointPath(mapView, this@MapController)
            val mapPoiItems = poiList.filter { it.point.noZero() }
            // Only placemarks whose isValid is true are passed to destroyPoi.
            val items = mapSaves.poiItems.filter { it.isValid }.toImmutableList()

            destroyPoi(items)

            // Both sides are rounded up to four decimals before comparing, so any POI in the same
            // 0.0001-degree cell counts as selected. For example, 55.75581 and 55.75589 both
            // become 55.7559.
            val poiLatitude = roundingUpFourDigits(selectedPoint.latitude.toDouble())
            val poiLongitude = roundingUpFourDigits(selectedPoint.longitude.toDouble())

            mapPoiItems.forEach { poi ->
                val latitude = roundingUpFourDigits(poi.point.latitude)
                val longitude = roundingUpFourDigits(poi.point.longitude)
                // The label is hidden when the caller asks for it or when the POI has no short
                // name; the same condition decides below whether the TextView is filled.
                val flag = needHideText || poi.shortName.isBlank()
                val viewGrab: View = if (latitude == poiLatitude && longitude == poiLongitude) {
                    initPinView(flag)
                } else {
                    initPinUnselectedView(flag)
                }

                if ((needHideText || poi.shortName.isBlank()) == false) {
                    viewGrab
                        .findViewById<TextView>(R.id.poi_small_text)
                        .text = poi.shortName
                }

                val providerGrab = ViewProvider(viewGrab, false)
                layer
                    .addPlacemark()
                    .let { placemark ->
                        placemark.geometry = poi.point.toPointD()
                        placemark.setView(providerGrab)
                        // The PoiItem itself is stored on the placemark as userData.
                        placemark.userData = poi
                        mapSaves
                            .poiItems
                            .add(placemark)
                    }
            }
        }
    }

    /**
     * Это проверка точки
     */
    suspend fun validatePoi() {
        // Runs on Main. With no valid POI placemarks it does nothing. On the None or
        // SelectPointOnMap sheet it snaps the camera to the first placemark within
        // MIN_DISTANCE_TO_GRAB metres of the current camera target and stops; on any other sheet
        // it destroys the POI placemarks instead.
        withContext(Dispatchers.Main) {
            val items = mapSaves.poiItems.filter { it.isValid }.toImmutableList()
            if (items.isEmpty())
                return@withContext
            val currentSheet = Variables.getInstance().SAVED_CURRENT_SHEET_CATEGORY
            if (listOf(BottomSheetEnums.SelectPointOnMap, BottomSheetEnums.None).contains(currentSheet)) {
                val currentPoint = mapView.mapWindow.map.cameraPosition.target
                items.forEach { placemarkMapObject ->
                    val meters = YandexUtilsFactory.distanceD(placemarkMapObject.geometry, currentPoint, DistanceType.Meters)
                    // Farther placemarks are skipped and the loop goes on. With the 15.0 limit, a
                    // pin 12 m away is grabbed and one 20 m away is not.
                    if (meters > MIN_DISTANCE_TO_GRAB) return@forEach
                    moveToPoint(placemarkMapObject.geometry)
                    LogUtils.saveLog("MapController", "Getting new grab, distance: $meters")
                    return@withContext
                }
            } else {
                destroyPoi(items)
            }
        }
    }

    suspend fun previewPoi() {
        // previewPoiContent runs on the Main thread.
        withContext(Dispatchers.Main) {
            previewPoiContent()
        }
    }

    /**
     * A null GeoPoint stays null through toPoint, and the private overload then returns without
     * moving.
     */
    suspend fun moveToPoint(fastMoveGeoPoint: GeoPoint?) {
        withContext(Dispatchers.Main) {
            moveToPoint(fastMoveGeoPoint?.toPoint())
        }
    }

    /**
     * Smooth 1-second camera flight to zoom 17 with azimuth and tilt reset. When the flight
     * completes, the callback reports the target with zoom 17 and isUser false, plus MapKit's
     * completion flag. MAP_FAST_MOVE_GEO_POINT is cleared as soon as the flight starts, not when
     * it ends. Callers reach this on Dispatchers.Main.
     */
    private fun moveToPoint(fastPoint: Point?) {
        if (fastPoint == null)
            return
        val mapManagerCallback = Map.CameraCallback { z ->
            callback.onChange(fastPoint.toGeoPoint(), 17f, z, false)
        }
        val mapAnimation = Animation(Animation.Type.SMOOTH, 1F)
        mapView
            .mapWindow
            .map
            .move(CameraPosition(fastPoint, 17f, 0f, 0f), mapAnimation, mapManagerCallback)
        mapSaves.MAP_FAST_MOVE_GEO_POINT.postValue(null)
    }

    /**
     * Удалить Poi точки
     */
    private suspend fun destroyPoi(items: ImmutableList<PlacemarkMapObject>) {
        // Used by drawPoiList before redrawing and by validatePoi when the sheet no longer shows
        // POIs.
        withContext(Dispatchers.Main) {
            MapControllerPoiDestroyer(items, this@MapController).destroy()
        }
    }

    private suspend fun initPinView(needHideText: Boolean): View {
        // drawPoiList uses this factory for the POI whose rounded coordinates match the selected
        // point; initPinUnselectedView below covers every other POI.
        return withContext(Dispatchers.Main) {
            MapControllerPinViewFactory(needHideText, this@MapController).create()
        }
    }

    private suspend fun initPinUnselectedView(needHideText: Boolean): View {
        return withContext(Dispatchers.Main) {
            MapControllerUnselectedPinViewFactory(needHideText, this@MapController).create()
        }
    }

    /**
     * Draw patches on map
     */
    internal suspend fun drawPatches(patches: List<EstimationPriceItem>, allPatchesIndex: Int, runtime: String, driverWaitTime: String) {
        // Hands the price-estimate routes, the chosen index and the two label texts to
        // MapControllerPatchDrawer on Main.
        withContext(Dispatchers.Main) {
            MapControllerPatchDrawer(patches, allPatchesIndex, this@MapController, runtime, driverWaitTime).draw()
        }
    }

    /**
     * Вычисляет углы начала и конца маршрута по 30% точек для выбора вида меток начала и конца
     */
    internal fun calculateAngle(items: List<Point>, runtime: String, driverWaitTime: String) {
        // With fewer than five points the method returns before clearStartEndPoint, so any
        // existing start and end markers stay on the map.
        if (items.size < 5) return
        val inflater = LayoutInflater.from(mapView.context)
        val startPoint = items.first()
        val endPoint = items.last()

        val startPointList = arrayListOf<Point>()
        val endPointList = arrayListOf<Point>()

        // add to pos0
        startPointList.add(startPoint)
        // add to pos0
        endPointList.add(endPoint)

        val point30Procent = 0.3F
        // coefAux is 30% of the point count, rounded. For 10 points coefAux is 3, so the start
        // list holds items[0..4] and the end list holds items[9], [8], [7], [6], [5].
        val coefAux = items.size.times(point30Procent).roundToInt()
        repeat(coefAux + 1) { position ->
            val currentPoint = items.getOrNull(position + 1) ?: return
            // With at least five points, index position + 1 never exceeds coefAux + 1, which stays
            // below the list size, so the early return above is not reached. The same holds for
            // the backward walk below.
            startPointList.add(currentPoint)
        }
        // The end list walks backward from the point before lastIndex, so its courses point from
        // the route's end toward its middle.
        repeat(coefAux + 1) { position ->
            val currentPoint = items.getOrNull(items.lastIndex - position - 1) ?: return
            endPointList.add(currentPoint)
        }

        val startAngles = arrayListOf<Int>()
        val endAngle = arrayListOf<Int>()

        repeat(startPointList.size) { position ->
            val pointPos0 = startPointList.getOrNull(position) ?: return@repeat
            // The last list element has no successor and is skipped, so each angle list gets
            // coefAux + 1 entries, at least three.
            val pointPos1 = startPointList.getOrNull(position + 1) ?: return@repeat
            // Geo.course gives the bearing in degrees from the earlier to the later point of each
            // pair, rounded to an Int.
            val pseudoAngle = Geo.course(pointPos0, pointPos1).roundToInt()
            startAngles.add(pseudoAngle)
        }
        repeat(endPointList.size) { position ->
            val pointPos0 = endPointList.getOrNull(position) ?: return@repeat
            val pointPos1 = endPointList.getOrNull(position + 1) ?: return@repeat
            val pseudoAngle = Geo.course(pointPos0, pointPos1).roundToInt()
            endAngle.add(pseudoAngle)
        }

        // Integer average: courses 10, 20 and 31 give 61 / 3 = 20. The lists are never empty here,
        // so there is no division by zero.
        val startAngleInt = (startAngles.sum() / startAngles.size)
        val endAngleInt = (endAngle.sum() / endAngle.size)
        LogUtils.saveLog("YA_MAP_ANGLE_COMP", "start angle [$startAngleInt], end angle [$endAngleInt], size [${items.size}/$coefAux]")

        // Traced through the branches: 0–90 selects the left layout, 240–380 the bottom layout,
        // and every other value, including 91–239 and negatives, the top layout.
        val imageId: Int = when (endAngleInt) {
            in 0..90 -> R.layout.map_end_point_left
            in 180 until 240, !in 240..380 -> R.layout.map_end_point_top
            else -> R.layout.map_end_point_bottom
        }
        val endImageView = inflater.inflate(imageId, mapView, false)
        // The end marker shows runtime; the start marker further down shows driverWaitTime.
        endImageView.findViewById<TextView>(R.id.textTime).text = runtime

        val collection = mapSaves.checkMapLinePath(mapView)

        // draw start end end points
        // remove old
        mapSaves.clearStartEndPoint()

        val centeredAddresses = mapSaves
            .CENTERED_ADDRESSES

        // draw center dots [if they exists]
        if (centeredAddresses.isNotEmpty()) {
            centeredAddresses.forEachIndexed { index, centeredAddress ->
                val imageView = inflater.inflate(R.layout.map_centered_address_view, mapView, false)
                // Markers are numbered from 1 in list order.
                imageView.findViewById<TextView>(R.id.textTime).text = (index + 1).toString()
                val centeredPoint = centeredAddress.geoPoint.toPoint()
                val providerCenteredPlace = ViewProvider(imageView, false)
                collection
                    .addPlacemark()
                    .apply {
                        geometry = centeredPoint
                        setView(providerCenteredPlace)
                        // Same marker shape as in observeCenteredPoints, but tagged with an empty
                        // string instead of "ACTIVE_ORDER_PLACEMARK" in the Triple's third slot.
                        // Both use the same tap listener from mapSaves.
                        userData = Triple(centeredPoint, index, "")
                        this.addTapListener(mapSaves.getOnTapPlace(mapView))
                    }
            }
        }

        // start angle selects layout ID
        val startImageId: Int = when (startAngleInt) {
            in 200..270 -> R.layout.map_start_point_right
            in 80 until 148 -> R.layout.map_start_point_bottom
            in 182..200, in 148 until 161 -> R.layout.map_start_point_top
            else -> R.layout.map_start_point_right
        }

        val startImageView = inflater.inflate(startImageId, mapView, false)
        startImageView.findViewById<TextView>(R.id.textTime).text = driverWaitTime

        val providerStartPlace = ViewProvider(startImageView)
        val providerEndPlace = ViewProvider(endImageView)
        collection
            .addPlacemark()
            .apply {
                geometry = startPoint
                setView(providerStartPlace)
                // The placemarks are handed to mapSaves through setStartPointView and
                // setEndPointView.
                mapSaves.setStartPointView(this)
            }
        collection
            .addPlacemark()
            .apply {
                geometry = endPoint
                setView(providerEndPlace)
                mapSaves.setEndPointView(this)
            }

    }

    /**
     * Process moving driver car
     */
    fun processDriverCar(oldDriverPoint: GeoPointD?, newDriverPoint: GeoPointD?, targetPoint: GeoPoint?, classAuto: String, targetPointIsFrom: Boolean, canPlayCarAnimation: Boolean = true) {
        // Updates the driver view for an active order. It clears all saves and exits when another
        // order is being created, when the saved sheet is not OrderIsCreated, or when there is no
        // usable new point. Otherwise it creates, animates or moves the car placemark, places the
        // target marker, turns the car and prunes passed intermediate addresses. Any invalid
        // placemark or exception resets DRIVER_PLACEMARK to null and calls this method again with
        // the same points, which rebuilds the car.
        LogUtils.saveLog("YandexMap", "Start processing driver")
        if (SyncProtoRes.IS_CREATING_ANOTHER_ORDER) {
            LogUtils.saveLog("YandexMap", "[Driver] Exit block1 ")
            mapSaves.clearAllSaves()
            return
        }
        if (listOf(BottomSheetEnums.OrderIsCreated).contains(Variables.getInstance().SAVED_CURRENT_SHEET_CATEGORY).not()) {
            LogUtils.saveLog("YandexMap", "[Driver] Exit block2")
            mapSaves.clearAllSaves()
            return
        }
        // Route patches from the estimate screen are wiped once, when driver tracking begins, and
        // the flag prevents repeating this on later updates.
        if (mapSaves.PATCHES_IS_DRAW) {
            mapSaves.clearAllSaves()
            mapSaves.PATCHES_IS_DRAW = false
        }

        if (newDriverPoint == null || newDriverPoint.isZero()) {
            LogUtils.saveLog("YandexMap", "[Driver] Exit block3")
            mapSaves.clearAllSaves()
            return
        }

        val inflater = LayoutInflater.from(mapView.context)


        if (canPlayCarAnimation) {
            // process car class [image of car | car config]
            if (mapSaves.DRIVER_PLACEMARK == null) {
                // First car draw. The icon is chosen by class, anchored at its centre so it spins
                // in place, and rotates with the placemark's direction. A classAuto that parses to
                // 0x0F gets scale 0.35 instead of 0.5.
                LogUtils.saveLog("YandexMap", "[Driver] Starting block 1 null")
                // create car
                val carResId = ImageUtils.searchCarByClass(classAuto)
                val providerDriverPlace = ImageProvider.fromResource(mapView.context, carResId, false)
                val iconStyle = IconStyle()
                    .setAnchor(PointF(0.5f, 0.5f))
                    .setRotationType(RotationType.ROTATE)
                    .setZIndex(0f)
                    .setScale(if (classAuto.toIntOrNull() == 0x0F) 0.35F else 0.5F)

                val collection = mapSaves.checkMapDriverPointPath(mapView)
                val driverCarPlacemark = collection
                    .addPlacemark().apply {
                        geometry = newDriverPoint.toPointD()
                        setIcon(providerDriverPlace)
                        setIconStyle(iconStyle)
                    }
                mapSaves.DRIVER_PLACEMARK = driverCarPlacemark
            } else {
                if (mapSaves.DRIVER_PLACEMARK?.isValid == false) {
                    mapSaves.DRIVER_PLACEMARK = null
                    processDriverCar(oldDriverPoint, newDriverPoint, targetPoint, classAuto, targetPointIsFrom)
                    return
                }
                // The car animates only when there is a real previous point and the new point
                // differs from the last animated target; repeats of the same point fall through to
                // a direct geometry update.
                if (oldDriverPoint?.noZero() == true && newDriverPoint.noZero() && newDriverPoint != mapSaves.OLD_ANIMATED_POINT_VALUE) {
                    LogUtils.saveLog("YandexMap", "[Driver] Starting block 2 animation")
                    // animation of point
                    try {
                        if (mapSaves.DRIVER_PLACEMARK?.isValid == false) {
                            mapSaves.DRIVER_PLACEMARK = null
                            processDriverCar(oldDriverPoint, newDriverPoint, targetPoint, classAuto, targetPointIsFrom)
                            return
                        }
                        observeCarAnimation(oldDriverPoint, newDriverPoint, mapSaves)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        mapSaves.DRIVER_PLACEMARK = null
                        processDriverCar(oldDriverPoint, newDriverPoint, targetPoint, classAuto, targetPointIsFrom)
                    }
                } else {
                    try {
                        LogUtils.saveLog("YandexMap", "[Driver] Starting block 3 null animation")
                        // just update position
                        if (mapSaves.DRIVER_PLACEMARK?.isValid == false) {
                            mapSaves.DRIVER_PLACEMARK = null
                            processDriverCar(oldDriverPoint, newDriverPoint, targetPoint, classAuto, targetPointIsFrom)
                            return
                        }
                        mapSaves.DRIVER_PLACEMARK!!.geometry = newDriverPoint.toPointD()
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        mapSaves.DRIVER_PLACEMARK = null
                        processDriverCar(oldDriverPoint, newDriverPoint, targetPoint, classAuto, targetPointIsFrom)
                    }
                }
            }
        }

        if (targetPoint != null) {
            // The target marker is handled even when canPlayCarAnimation is false.
            addTargetPoint(inflater, targetPoint, newDriverPoint, mapView, mapSaves, targetPointIsFrom)
        }
        if (canPlayCarAnimation) {
            if (oldDriverPoint != null) {
                LogUtils.saveLog("YandexMap", "[Driver] Starting block 4 course")
                // The bearing is computed from the new point toward the old one and applied as the
                // placemark direction.
                val course = Geo.course(newDriverPoint.toPointD(), oldDriverPoint.toPointD())
                try {
                    if (mapSaves.DRIVER_PLACEMARK?.isValid == false) {
                        mapSaves.DRIVER_PLACEMARK = null
                        processDriverCar(oldDriverPoint, newDriverPoint, targetPoint, classAuto, targetPointIsFrom)
                        return
                    }
                    mapSaves.DRIVER_PLACEMARK!!.direction = course.toFloat()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    mapSaves.DRIVER_PLACEMARK = null
                    processDriverCar(oldDriverPoint, newDriverPoint, targetPoint, classAuto, targetPointIsFrom)
                }
            }
            // Runs only in the animated mode, after the car has moved.
            removeCenteredItems(newDriverPoint)
        }
    }

    /**
     * Это анимация точки
     */
    private fun observeCarAnimation(oldDriverPoint: GeoPointD, newDriverPoint: GeoPointD, mapSaves: MapSaves) {
        // The target is recorded before the animation starts, so a repeated call with the same
        // point skips re-animation. Each step moves the car unless its placemark is no longer
        // valid. A step that throws sets hadError, and once startAnimationOfPoints returns, a set
        // flag is turned into IllegalArgumentException for processDriverCar's catch blocks.
        var hadError = false
        mapSaves.OLD_ANIMATED_POINT_VALUE = newDriverPoint
        startAnimationOfPoints(
            *arrayOf(oldDriverPoint, newDriverPoint), duration = 3000
        ) {
            try {
                if (mapSaves.DRIVER_PLACEMARK?.isValid == false) return@startAnimationOfPoints
                mapSaves.DRIVER_PLACEMARK?.geometry = it.toPointD()
            } catch (exception: Exception) {
                exception.printStackTrace()
                hadError = true
            }
        }
        if (hadError) throw IllegalArgumentException("Same errors while processing car")
    }

    /**
     * Убирает из списка промежуточные адреса, рядом с которыми проехала машина
     */
    private fun removeCenteredItems(newDriverPoint: GeoPointD?) {
        // In an IO coroutine, finds the first intermediate address not yet marked as passed that
        // lies within 10.0 of the car, by YandexUtilsFactory.distanceD. It adds that address to
        // ignoreCenteredDots and posts the list without it. At most one address is removed per
        // call. Previously ignored addresses are left out of the posted list too, since it is
        // built from the filtered list.
        newDriverPoint?.toGeoPoint()?.let { currentCarPosition ->
            CoroutineScope(Dispatchers.IO).launch {
                val centered = mapSaves
                    .centeredAddressesList
                    .value ?: return@launch

                if (centered.isEmpty())
                    return@launch

                val ignoreDots = mapSaves
                    .ignoreCenteredDots
                    .toList()
                val centeredWithIgnore = centered
                    .filter { it.geoPoint !in ignoreDots }

                if (centeredWithIgnore.isEmpty())
                    return@launch
                val currentAddress = centeredWithIgnore
                    .firstOrNull { YandexUtilsFactory.distanceD(currentCarPosition, it.geoPoint) < 10.0 } ?: return@launch

                // Recording the point in ignoreCenteredDots keeps it from matching again even if a
                // later list still contains it.
                mapSaves
                    .ignoreCenteredDots
                    .add(currentAddress.geoPoint)
                val ar = arrayListOf<AddressTo>()
                    .apply {
                        addAll(centeredWithIgnore)
                        remove(currentAddress)
                    }
                mapSaves
                    .centeredAddressesList
                    .postValue(ar)
            }
        }
    }

    /**
     * Добавляет метку цели на карту
     */
    internal fun addTargetPoint(layoutInflater: LayoutInflater, targetPoint: GeoPoint, driverPoint: GeoPointD, mapView: MapView, mapSaves: MapSaves, targetPointIsFrom: Boolean) {
        // Shows the order target. For a from target, a valid TARGET_FROM_PLACEMARK is moved and
        // reused; otherwise a start icon is created. For a to target, any from marker is dropped
        // and an end icon is stored as TARGET_PLACEMARK, which later calls then just move. Because
        // the from branch never sets TARGET_PLACEMARK, every from call comes back through the
        // first branch. Every path ends by framing target and driver with observeCameraState.
        if (SyncProtoRes.IS_CREATING_ANOTHER_ORDER) {
            MapSaves
                .getInstance()
                .clearAllSaves()
            return
        }
        if (mapSaves.TARGET_PLACEMARK == null) {
            if (targetPointIsFrom) {
                mapSaves.TARGET_FROM_PLACEMARK?.takeIf { it.isValid }?.let {
                    it.geometry = targetPoint.toPoint()
                    observeCameraState(targetPoint, driverPoint)
                    return
                }
                val targetResId = R.drawable.map_comp_start
                val providerTargetPlace = ImageProvider.fromResource(mapView.context, targetResId)
                val iconStyle = IconStyle()
                    .setAnchor(PointF(0.5f, 0.5f))
                    .setRotationType(RotationType.ROTATE)
                    .setZIndex(0f)
                    .setScale(0.4F)
                MapSaves
                    .getInstance()
                    .checkMapDriverPointPath(mapView)
                    .addPlacemark().run {
                        this.geometry = targetPoint.toPoint()
                        setIcon(providerTargetPlace)
                        setIconStyle(iconStyle)
                        mapSaves.TARGET_FROM_PLACEMARK = this
                    }
            } else {
                try {
                    // clear() empties the whole driver point collection, which also holds the car
                    // placemark created in processDriverCar.
                    mapSaves.TARGET_FROM_PLACEMARK?.let {
                        MapSaves
                            .getInstance()
                            .checkMapDriverPointPath(mapView)
                            .clear()
                    }
                    mapSaves.TARGET_FROM_PLACEMARK = null
                } catch (exception: Exception) {
                    ExceptionCatcher.print(exception)
                }

                val targetResId = R.drawable.map_comp_end
                val providerTargetPlace = ImageProvider.fromResource(mapView.context, targetResId)
                val iconStyle = IconStyle()
                    .setAnchor(PointF(0.5f, 0.5f))
                    .setRotationType(RotationType.ROTATE)
                    .setZIndex(0f)
                    .setScale(0.4F)
                MapSaves
                    .getInstance()
                    .checkMapDriverPointPath(mapView)
                    .addPlacemark().run {
                        this.geometry = targetPoint.toPoint()
                        setIcon(providerTargetPlace)
                        setIconStyle(iconStyle)
                        mapSaves.TARGET_PLACEMARK = this
                    }
            }
        } else {
            try {
                // An invalid stored target is forgotten, and the method calls itself again to
                // rebuild the marker.
                if (mapSaves.TARGET_PLACEMARK?.isValid == false) {
                    mapSaves.TARGET_PLACEMARK = null
                    addTargetPoint(layoutInflater, targetPoint, driverPoint, mapView, mapSaves, targetPointIsFrom)
                    return
                } else {
                    mapSaves.TARGET_PLACEMARK!!.geometry = targetPoint.toPoint()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                mapSaves.TARGET_PLACEMARK = null
                addTargetPoint(layoutInflater, targetPoint, driverPoint, mapView, mapSaves, targetPointIsFrom)
                return
            }
        }
        observeCameraState(targetPoint, driverPoint)
    }

    /**
     * This is observe camera one on two points
     */
    fun observeCameraState(targetPoint: GeoPoint?, driverPoint: GeoPointD?) {
        // Skipped while the user is picking an intermediate point. Otherwise the camera fits the
        // target, the driver and every point of the current order path, with azimuth and tilt 0.
        if (targetPoint == null || driverPoint == null) return
        if (listOf(BottomSheetEnums.OrderActiveSelectCenteredPoint).contains(SyncProtoRes.CURRENT_SHEET_STATE.value)) return
        try {
            val map = mapView.mapWindow.map
            val points = arrayListOf<Point>().apply {
                add(targetPoint.toPoint())
                add(driverPoint.toPointD())
                val otherList = mapSaves.currentOrderPath?.allLines?.points ?: listOf()
                addAll(otherList)
            }

            val boundingBox: BoundingBox = BoundingBoxHelper.getBounds(Polyline(points))
            val geo = Geometry.fromBoundingBox(boundingBox)

            val position = map.cameraPosition(
                geo, 0.0f, 0.0f, null
            )
            // Zoom is lowered by 0.75 to leave a margin around the fitted box; a fit at 15.0 is
            // shown at 14.25.
            val cameraPosition = CameraPosition(position.target, position.zoom - 0.75F, position.azimuth, position.tilt)
            map.animMove(cameraPosition)
        } catch (exception: Exception) {
            ExceptionCatcher.print(exception)
        }
    }

    /**
     * Add placemark on current user position
     *
     */
    internal fun addCurrentUserPosition(currentSheet: BottomSheetEnums, currentUserPosition: GeoPoint?) {
        // The dot exists only on the None, SelectPointOnMap and
        // SettingFavouriteAddressSelectPointOnMap sheets. It is created once, in its own
        // collection tagged "current_user_position", and afterwards only moved. On other sheets it
        // is removed if still valid and forgotten, while the layer is kept for reuse. A null
        // position leaves an existing dot untouched.
        if (listOf(BottomSheetEnums.None, BottomSheetEnums.SelectPointOnMap, BottomSheetEnums.SettingFavouriteAddressSelectPointOnMap).contains(currentSheet)) {
            val point = currentUserPosition?.toPoint() ?: return
            if (mapSaves.CURRENT_USER_POSITION_DOT == null) { // если метки ещё нет
                val markIconView = View(mapView.context)
                markIconView.background = ContextCompat.getDrawable(mapView.context, R.drawable.map_current_user_position)
                if (mapSaves.MAP_USER_LOCATION_LAYER == null) {
                    mapSaves.MAP_USER_LOCATION_LAYER = mapView.mapWindow.map.mapObjects.addCollection().apply {
                        this.userData = "current_user_position"
                    }
                }
                val dot = mapSaves.MAP_USER_LOCATION_LAYER?.addPlacemark()?.apply {
                    this.geometry = point
                    this.setView(ViewProvider(markIconView))
                }
                mapSaves.CURRENT_USER_POSITION_DOT = dot
            } else {
                mapSaves.CURRENT_USER_POSITION_DOT?.geometry = point
            }
        } else {
            mapSaves.CURRENT_USER_POSITION_DOT?.let { dot ->
                if (dot.isValid) {
                    mapSaves.MAP_USER_LOCATION_LAYER?.remove(dot)
                }
                mapSaves.CURRENT_USER_POSITION_DOT = null
            }
        }
    }

    /**
     * Move camera to current user position with high zoom
     */
    internal fun processUserLocation(canChangePosition: Boolean) {
        // One-shot jump to the user position at zoom 17. Posting false to CAN_CHANGE_POSITION
        // stops repeated jumps until something posts true again.
        if (canChangePosition) {
            val currentPosition = ApiVariables.userPosition
            val cameraPosition = CameraPosition(currentPosition.toPoint(), 17f, 0f, 0f)
            val map = mapView.mapWindow.map
            map.animMove(cameraPosition)
            mapSaves.CAN_CHANGE_POSITION.postValue(false)
        }
    }

    /**
     * Add centered point
     */
    internal fun observeCenteredPoints(items: List<AddressTo>?) {
        // A null list is ignored. An empty list clears the markers and the buffer. Any other list
        // redraws every numbered marker from scratch.
        val centeredAddresses = items
            ?: return
        val collection = MapSaves
            .getInstance()
            .checkCenteredPointsPath(mapView)

        if (centeredAddresses.isEmpty()) {
            collection.tryClear()
            this.bufferedItems.clear()
            return
        }

        // For example, a buffer of [A, B] receiving [A] is kept as it is, while receiving [A, C]
        // replaces it with [A, C].
        if (bufferedItems.isEmpty()) {
            bufferedItems.addAll(centeredAddresses)
        } else {
            // Items are compared by geoPoint. The buffer is replaced only when a point missing
            // from it appears.
            val intersection = bufferedItems
                .map { it.geoPoint }
            val addedItems = centeredAddresses
                .filter { it.geoPoint !in intersection }
            if (addedItems.isNotEmpty()) {
                bufferedItems.clear()
                bufferedItems.addAll(centeredAddresses)
            }
        }

        // add centered adresses; cleared here at once, as tryClear would post the clear after them
        collection.clear()
        val inflater = LayoutInflater.from(mapView.context)
        centeredAddresses.forEachIndexed { index, addressCentered ->
            val imageView = inflater.inflate(R.layout.map_centered_address_view, mapView, false)
            imageView.findViewById<TextView>(R.id.textTime).text = (index + 1).toString()
            val centeredPoint = addressCentered.geoPoint.toPoint()
            val providerCenteredPlace = ViewProvider(imageView, false)
            collection
                .addPlacemark()
                .apply {
                    geometry = centeredPoint
                    setView(providerCenteredPlace)
                    userData = Triple(centeredPoint, index, "ACTIVE_ORDER_PLACEMARK")
                    this.addTapListener(mapSaves.getOnTapPlace(mapView))
                }
        }
    }

    /**
     * isFinish is MapKit's completion flag. isUser is true only for camera updates caused by
     * gestures, and moveToPoint always reports false with zoom 17.
     */
    interface OnCameraChanged {
        fun onChange(point: GeoPoint, zoom: Float, isFinish: Boolean, isUser: Boolean)
    }

    companion object {

        /**
         * Distance in metres within which validatePoi snaps the camera onto a POI placemark.
         */
        private const val MIN_DISTANCE_TO_GRAB = 15.0
        private const val TAG = "MapController"

    }

}
