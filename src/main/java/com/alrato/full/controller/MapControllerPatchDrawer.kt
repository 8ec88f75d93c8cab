/*
 * Draws every candidate route as a polyline, highlights the selected one, labels paid routes and
 * fits the camera to all of them, then passes the selected route's points to calculateAngle. The
 * selected index is the requested one if it exists, otherwise the first unpaid route. The full
 * redraw runs only while YA_MAP_CAR_PATCHES_SAVED_INSTANCE is empty and ends by copying the
 * patches into it, so later calls skip it until that list is emptied.
 */
package com.alrato.full.controller

import android.graphics.Color
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alrato.full.R
import com.alrato.full.data.PayedTrapData
import com.alrato.full.extensions.animMove
import com.alrato.full.toPatchList
import com.yandex.mapkit.geometry.BoundingBoxHelper
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Geometry
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.IconStyle
import com.yandex.runtime.ui_view.ViewProvider
import kotlin.math.roundToInt
import ru.alrato.api.data.api.EstimationPriceItem
import ru.alrato.api.utils.modules.LogUtils

/**
 * Built per draw request; runtime and driverWaitTime are only passed through to calculateAngle.
 */
internal class MapControllerPatchDrawer(
    private val patches: List<EstimationPriceItem>,
    private val allPatchesIndex: Int,
    private val controller: MapController,
    private val runtime: String,
    private val driverWaitTime: String
) {
    fun draw() {
        // With 3 patches and allPatchesIndex 5, getOrNull gives null, so the first unpaid route is
        // used instead.
        var index = if (patches.getOrNull(allPatchesIndex) != null) {
            allPatchesIndex
        } else {
            patches.indexOfFirst { !it.isPayed }
        }

        // -1 means there is no valid requested index and no unpaid route, so nothing is drawn.
        if (index == -1) return

        val position = patches[index].route.toPatchList()

        // Returning here, before line objects are cleared, leaves the current map drawing
        // untouched.
        if (position.isEmpty()) return
        controller.mapSaves.clearLineObjects()
        controller.mapSaves.PATCHES_IS_DRAW = true

        if (controller.mapSaves.YA_MAP_CAR_PATCHES_SAVED_INSTANCE.isEmpty()) {
            controller.mapSaves.clearAllSaves()

            val lines = controller.mapSaves.checkMapLinePath(controller.mapView)
            val inflater = LayoutInflater.from(controller.mapView.context)

            val srcData = mutableListOf<Point>()

            // Every route gets a polyline, and all their points go into srcData for the camera
            // bounds.
            for (i in patches.indices) {
                val targetPatch = patches[i]

                val currentList = targetPatch.route.toPatchList()

                srcData.addAll(currentList)

                lines.addPolyline(Polyline(currentList)).apply {
                    addTapListener(controller.mapSaves.getLineTapListener(controller.mapView))
                    // Stores the route index and selection flag on the polyline for the tap
                    // listener.
                    userData = PayedTrapData(
                        index = i,
                        isSelected = i == index
                    )
                    strokeColor = when (i) {
                        index -> Color.BLACK
                        else -> 0xFF808080.toInt()
                    }
                    strokeWidth = 4f
                    controller.mapSaves.addLineObject(obj = this)
                }

                // label placed at the middle of a paid route
                if (targetPatch.isPayed) {
                    // The label sits on the route's middle point; an empty route skips its label,
                    // though its polyline was already added.
                    val geometry: Point = currentList
                        .getOrNull(currentList.size / 2)
                        ?: continue


                    // Course from this route's midpoint to the previous route's midpoint; for the
                    // first route, or when the previous route has no points, this yields null and
                    // 0.
                    val (startPoint, course) = patches.getOrNull(i - 1)
                        ?.route
                        ?.let { route -> route.toPatchList() }
                        ?.let { list ->
                            val startPoint = list.getOrNull(list.size / 2)

                            val course: Int = when (startPoint) {
                                null -> 0
                                else -> Geo.course(geometry, startPoint).roundToInt().also { value ->
                                    LogUtils.saveLog("DEBUG_YA_MAP", "start end -> $value")
                                }
                            }

                            startPoint to course
                        } ?: (null to 0)

                    // Course 270 picks the left layout and course 90 the right one; without a
                    // previous midpoint the right layout is used.
                    val layout = when (startPoint != null) {
                        true -> {
                            when (course) {
                                in 180..360 -> R.layout.map_payed_left
                                else -> R.layout.map_payed_right
                            }
                        }
                        else -> R.layout.map_payed_right
                    }

                    val view = inflater.inflate(
                        layout,
                        controller.mapView as ViewGroup,
                        false
                    )
                    val viewProvider = ViewProvider(view)

                    // The anchor's x value matches the layout choice: with no previous midpoint,
                    // course is 0, so anchor 1.0 pairs with the right layout.
                    val offsetFromLeft = when (course) {
                        in 180..360 -> -0.3f
                        else -> 1.0f
                    }
                    lines.addPlacemark().apply {
                        this.geometry = geometry

                        setView(
                            viewProvider,
                            IconStyle()
                                .setScale(0.9f)
                                .setAnchor(PointF(offsetFromLeft, 0f))
                        )
                    }
                }
            }

            val bounds = BoundingBoxHelper.getBounds(Polyline(srcData))
            val geometry = Geometry.fromBoundingBox(bounds)

            controller.mapView.mapWindow.map.apply {
                // The fitted position is zoomed out by 0.7 (zoom 14 becomes 13.3), leaving a
                // margin around the routes.
                val position = cameraPosition(
                    geometry,
                    0f, 0f, null
                )
                    .run {
                        CameraPosition(
                            this.target,
                            this.zoom - 0.7f,
                            this.azimuth,
                            this.tilt
                        )
                    }
                animMove(
                    cameraPosition = position
                )
            }

            // Filling the saved instance makes the next draw skip the block above.
            controller.mapSaves.YA_MAP_CAR_PATCHES_SAVED_INSTANCE.clear()
            controller.mapSaves.YA_MAP_CAR_PATCHES_SAVED_INSTANCE.addAll(
                elements = patches
            )
        }

        // This runs even when the redraw was skipped, always with the selected route's points.
        controller.calculateAngle(
            items = position,
            runtime = runtime,
            driverWaitTime = driverWaitTime
        )
    }
}
