/*
 * Hosts the Yandex MapKit view inside Compose and keeps it in step with shared map state. The
 * composable observes many LiveData holders from MapSaves, Variables and SyncProtoRes. Each group
 * of these values is a key of a LaunchedEffect, which calls the MapController or edits MapSaves
 * when the values change. The route polyline is kept in MapSaves.mainMapLine and drawn by the
 * private drawLines extension. drawLines retries itself under the file-level counter
 * repeatDrawLineCount, which the path effect resets to zero before each draw. In inspection mode
 * only a placeholder box is shown and no map state is touched.
 */
package com.alrato.full.components.map

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.alrato.full.noZero
import com.alrato.full.toPoint
import com.alrato.full.components.brand.BrandText
import com.alrato.full.controller.MapController
import com.alrato.full.data.AllPolylineData
import com.alrato.full.data.PolylineType
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.extensions.tryClear
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.appconfig.AppConfigDebug
import com.alrato.full.screens.order.ORDER_TOP_HEIGHT
import com.alrato.full.utils.yandex.YandexUtilsFactory
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.mapview.MapView
import kotlinx.coroutines.delay
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Zoom used when the camera jumps to a clicked address point.
 */
const val DEFAULT_ZOOM = 17f
/**
 * Upper bound on drawLines calls between resets, counting the recursive retries after an
 * exception.
 */
private const val maxRepeatDrawLineCount = 5

/**
 * Shared by all compositions and reset to 0 only in the path effect, so after 5 attempts drawing
 * stops until the next reset.
 */
private var repeatDrawLineCount = 0

// Основное тело самой карты яндекса
@Composable
fun YandexMap(
    controller: MapController,
    content: @Composable () -> Unit = {}
) {

    // In inspection mode the function returns before any remember or effect, so MapSaves and the
    // MapView are never touched.
    if (LocalInspectionMode.current) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(androidx.compose.ui.graphics.Color(0xFF1E1F22)), contentAlignment = Alignment.Center
        ) {
            BrandText(
                "This is YandexMap component\n(^_^)",
                color = Color.White, textAlign = TextAlign.Center
            )
        }
        return
    }

    val mapSaves = remember { MapSaves.getInstance() }
    val centeredList by mapSaves.centeredAddressesList.observeAsState(emptyList())
    val patchesInfo by mapSaves.YA_MAP_CAR_PATCHES_INFO.observeAsState(listOf())
    val carRuntime by Variables.getInstance().CAR_RUNTIME.observeAsState("")
    val carWaitTime by Variables.getInstance().CAR_WAIT_TIME.observeAsState("")
    val botMargin by mapSaves.MAP_BOTTOM_MARGIN.observeAsState(0f)
    val newDriverPoint by mapSaves.NEW_DRIVER_POINT.observeAsState(null)
    val oldDriverPoint by mapSaves.OLD_DRIVER_POINT.observeAsState(null)
    val canChangePosition by mapSaves.CAN_CHANGE_POSITION.observeAsState(false)
    val dLOrder by SyncProtoRes.DEEP_LINK_ORDER_DATA_NOT_ZERO.observeAsState(false)
    val targetPoint by mapSaves.TARGET_POINT.observeAsState(null)
    val classAuto by mapSaves.CLASS_AUTO.observeAsState("1")
    val targetCurrent by mapSaves.TARGET_CURRENT_POINT.observeAsState(null)
    val targetPointIsFrom by mapSaves.TARGET_POINT_IS_FROM.observeAsState(false)
    val mustClearMap by mapSaves.MUST_CLEAR_MAP.observeAsState(false)
    val geoPointToFastMove by mapSaves.MAP_FAST_MOVE_GEO_POINT.observeAsState(null)

    val lastClickPoint by mapSaves.LAST_ADDRESS_POINT.observeAsState(null)
    val currentSheetEnum by SyncProtoRes.CURRENT_SHEET_STATE.observeAsState(BottomSheetEnums.None)
    val currentUserPosition by mapSaves.CURRENT_USER_POSITION.observeAsState(null)
    val canChangePathInfo by mapSaves.canChangePathInfo.observeAsState(0)

    // Создаем переменную, которая хранит старое значение GeoPoint
    var lastGeoPoint by remember { mutableStateOf(GeoPoint()) }

    val localDensity = LocalDensity.current
    // Bottom padding of the map view in dp, recomputed when the pixel margin or the sheet state
    // changes.
    var botMarginDp by remember { mutableStateOf(0.dp) }

    // Point count of the last handled route, used to tell whether the route changed.
    val oldPathSize = remember {
        mutableIntStateOf(0)
    }

    LaunchedEffect(botMargin, currentSheetEnum) {
        with(localDensity) {
            botMarginDp = botMargin.toDp()
        }
        // When an order is created, the observed margin is overridden with 0.8 of
        // ORDER_TOP_HEIGHT.
        if (currentSheetEnum == BottomSheetEnums.OrderIsCreated) {
            botMarginDp = ORDER_TOP_HEIGHT * .8f
        }
    }

    // Обрабатываем основные методы жизненного цикла карты
    MapLifecycle(controller.mapView)

    // canChangePathInfo only triggers this effect; the route itself is read from
    // mapSaves.currentOrderPath.
    LaunchedEffect(canChangePathInfo) {
        // Without a route, the line collections and the stored polyline are dropped only when the
        // debug config allows overriding the path.
        if (mapSaves.currentOrderPath == null) {
            if (AppConfigDebug.canOverridePath) {
                mapSaves.collectionDriverPath.tryClear()
                mapSaves.collectionDriverHardPath.tryClear()
                mapSaves.mainMapLine = null
            }
            return@LaunchedEffect
        }
        // If the key changes during this 500 ms wait, this run is cancelled and a new one starts.
        delay(500L)

        // A different point count, for example 52 instead of 40, clears the hard-path collection,
        // while an equal count keeps it.
        if (mapSaves.currentOrderPath?.allLines?.points?.size != oldPathSize.intValue) {
            mapSaves.collectionDriverHardPath.tryClear()
        }
        try {
            // The !! throws if the route became null during the delay, and then the exception is
            // only logged and the old size stays.
            oldPathSize.intValue = mapSaves.currentOrderPath!!.allLines.points.size
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }

        // The retry counter is reset here, so drawLines gets a fresh budget of 5 attempts for this
        // route.
        runOnUiThread {
            repeatDrawLineCount = 0
            mapSaves.collectionDriverPath?.drawLines(mapSaves.currentOrderPath)
            controller.observeCameraState(targetPoint, newDriverPoint)
        }
    }
    // Переводим камеру к последней выбранной точке адреса, если она рядом с точкой быстрого перемещения
    LaunchedEffect(lastClickPoint) {
        // The camera moves only for a non-zero point less than 100 metres from POINT_TO_FAST_MOVE.
        // Every point is consumed by posting null, so one click is handled once.
        lastClickPoint?.let { point ->

            if (point.noZero() && Geo.distance(
                    MapSaves.getInstance().POINT_TO_FAST_MOVE.toPoint(),
                    point.toPoint()
                ) < 100
            ) {
                Variables.getInstance().APPLICATION_IS_RUNNING = true
                val cameraPosition = CameraPosition(
                    point.toPoint(),
                    DEFAULT_ZOOM,
                    0.0f,
                    0.0f
                )
                controller.mapView.mapWindow.map.move(cameraPosition)
            }

            // The null re-triggers this effect, and the let then skips it.
            mapSaves.LAST_ADDRESS_POINT.postValue(null)
        }
    }

    // Перезапускается при смене позиции камеры, действий не выполняет
    LaunchedEffect(controller.mapView.mapWindow.map.cameraPosition) {
    }

    //Работаем с позицией камеры
    LaunchedEffect(mustClearMap, geoPointToFastMove, currentSheetEnum) {

        // The request flag is always reset, even when the debug config forbids clearing.
        if (mustClearMap) {
            if (AppConfigDebug.canClearMap) {
                mapSaves.clearAllSaves()
            }
            mapSaves.MUST_CLEAR_MAP.postValue(false)
        }
        // While an address or a point on the map is being selected, the camera is not moved to
        // geoPointToFastMove.
        if (!(currentSheetEnum == BottomSheetEnums.SelectAddress ||
                    currentSheetEnum == BottomSheetEnums.SelectPointOnMap)
        )
            controller.moveToPoint(geoPointToFastMove)
    }

    // Если дип линк обнулен то решаем нужно ли менять позицию
    LaunchedEffect(dLOrder, canChangePosition) {
        // While a deep-link order is present, the user location is not processed.
        if (dLOrder) return@LaunchedEffect

        controller.processUserLocation(canChangePosition)
    }

    //Если задана фиксированная точка
    LaunchedEffect(targetCurrent) {
        processTargetPoint(targetCurrentPoint = targetCurrent, mapView = controller.mapView)
    }

    /**
     * Таргетные переменные
     */
    LaunchedEffect(
        patchesInfo, carWaitTime, oldDriverPoint, newDriverPoint,
        targetPoint, carRuntime, classAuto, targetPointIsFrom
    ) {
        // The car is processed only when there is no patch info.
        if (patchesInfo.isEmpty()) {
            controller.processDriverCar(
                oldDriverPoint, newDriverPoint, targetPoint, classAuto,
                targetPointIsFrom
            )
        }
    }

    LaunchedEffect(currentUserPosition, currentSheetEnum) {
        try {
            // A null position is compared as an empty GeoPoint.
            val userPoint = currentUserPosition ?: GeoPoint()
            // A distance below 7 from the last handled position returns early, so small moves
            // never reach the controller.
            if (YandexUtilsFactory.distanceD(lastGeoPoint, userPoint) < 7) return@LaunchedEffect

            controller.addCurrentUserPosition(currentSheetEnum, currentUserPosition)

            // A null position is still passed to the controller but leaves lastGeoPoint unchanged.
            if (currentUserPosition != null)
                lastGeoPoint = userPoint

        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }

    //Обрабатываем точки, на которые можно нажать
    LaunchedEffect(centeredList, targetPointIsFrom) {
        // When targetPointIsFrom is true no centered points are passed on, and the elvis covers a
        // null list from the LiveData.
        val cAddresses = when (targetPointIsFrom) {
            true -> emptyList()
            else -> centeredList
        } ?: emptyList()

        // Points whose geoPoint is in ignoreCenteredDots are dropped before they reach the
        // controller.
        val notIgnoreAddresses = cAddresses.filter {
            !mapSaves.ignoreCenteredDots.contains(it.geoPoint)
        }
        controller.observeCenteredPoints(notIgnoreAddresses)
    }

    val layoutParams = Modifier.padding(bottom = botMarginDp)

    // Это основная Яндекс карта
    val mapView: (Context) -> MapView = remember(controller) { { controller.mapView } }
    AndroidView(factory = mapView, modifier = layoutParams)

    // Дополнительное содержимое поверх карты
    content()
}

/**
 * Creates or updates the route polyline in MapSaves.mainMapLine with per-point colors, and retries
 * with a new polyline on failure.
 */
private fun MapObjectCollection.drawLines(
    item: AllPolylineData?,
    mustRecreate: Boolean = false
) {
    if (item == null) return
    // Each call, retries included, counts toward the limit.
    if (repeatDrawLineCount >= maxRepeatDrawLineCount) {
        return
    }
    repeatDrawLineCount++
    try {
        // A polyline that is no longer valid is forgotten, so the next step adds a new one.
        if (MapSaves.getInstance().mainMapLine?.isValid == false) {
            MapSaves.getInstance().mainMapLine = null
        }
        // A polyline is added only when none is stored. A recreate always adds a fresh one and
        // replaces the reference.
        if (MapSaves.getInstance().mainMapLine == null && !mustRecreate) {
            MapSaves.getInstance().mainMapLine = addPolyline(item.allLines)
        }
        if (mustRecreate) {
            MapSaves.getInstance().mainMapLine = addPolyline(item.allLines)
        }
        // Color, geometry and width are set on every call, so an existing polyline follows the new
        // route.
        MapSaves.getInstance().mainMapLine!!.strokeColor = 0xFF9AD223.toInt()
        MapSaves.getInstance().mainMapLine!!.geometry = item.allLines
        MapSaves.getInstance().mainMapLine!!.strokeWidth = 2f
        // The palette maps each PolylineType uid to a color, and strokeColors then picks a palette
        // entry per segment.
        MapSaves.getInstance().mainMapLine!!.setPaletteColor(
            PolylineType.Free.uid,
            0xFF9AD223.toInt()
        )
        MapSaves.getInstance().mainMapLine!!.setPaletteColor(
            PolylineType.Hard.uid,
            0xFFFFD400.toInt()
        )
        MapSaves.getInstance().mainMapLine!!.setPaletteColor(
            PolylineType.VeryHard.uid,
            0xFFEC1974.toInt()
        )

        // Holds one palette uid per element of item.points, in their order.
        val colors: MutableList<Int> = ArrayList()
        for (data in item.points) {
            colors.add(data.polylineType.uid)
        }
        MapSaves.getInstance().mainMapLine!!.strokeColors = colors
    } catch (e: Exception) {
        // On any failure the reference is dropped and a recreate is tried. The recursion ends once
        // the counter reaches 5.
        ExceptionCatcher.print(e)
        MapSaves.getInstance().mainMapLine = null
        drawLines(item, true)
    }
}
