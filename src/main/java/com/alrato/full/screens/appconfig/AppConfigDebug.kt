/*
 * Supplies fixed test route data and mutable debug switches, all held in one process-wide object.
 * The route has 24 points in order from start to end. One function returns them as a list. Two
 * builders wrap that list in a Polyline and pair it with 23 per-segment records, each joining two
 * consecutive points. The builders differ only in the type they give each segment: one marks every
 * segment Free, the other mixes Free, Hard and VeryHard. The switches are plain vars and LiveData,
 * and the setter of canStartDebugEmulation keeps its LiveData mirror in step.
 */
package com.alrato.full.screens.appconfig

import androidx.lifecycle.MutableLiveData
import com.alrato.full.data.AllPolylineData
import com.alrato.full.data.PolylineData
import com.alrato.full.data.PolylineType
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import kotlinx.collections.immutable.persistentListOf

/**
 * As a Kotlin object it has one instance per process, created on first access, so every caller
 * reads and writes the same switches.
 */
object AppConfigDebug {
    /**
     * Returns a new list on each call. Point i is the startPoint of segment i and the endPoint of
     * segment i-1 in both builders below. The builders repeat these coordinates rather than
     * reading from this list, so a point changed here must also be changed in the matching
     * start/end pair of every segment that uses it.
     */
    fun getAllLinesArr(): List<Point> = listOf<Point>(
        Point(47.275660, 38.914368),
        Point(47.275291, 38.913429),
        Point(47.274816, 38.912221),
        Point(47.274194, 38.910620),
        Point(47.273726, 38.909413),
        Point(47.273257, 38.908206),
        Point(47.273228, 38.908131),
        Point(47.273153, 38.908195),
        Point(47.272875, 38.908431),
        Point(47.272585, 38.908683),
        Point(47.272133, 38.909046),
        Point(47.271659, 38.909432),
        Point(47.271183, 38.909838),
        Point(47.270554, 38.910382),
        Point(47.269941, 38.910874),
        Point(47.269053, 38.911588),
        Point(47.268414, 38.912139),
        Point(47.267775, 38.912664),
        Point(47.266877, 38.913404),
        Point(47.266211, 38.913953),
        Point(47.266247, 38.914048),
        Point(47.266532, 38.914794),
        Point(47.266842, 38.915605),
        Point(47.267133, 38.916367),
    )

    /**
     * Builds a new AllPolylineData on each call: the whole route as one Polyline plus 23 Free
     * segments. Each segment's endPoint equals the next segment's startPoint; for example, segment
     * 0 runs from point 0 to point 1, and segment 22 runs from point 22 to point 23, the last
     * point of getAllLinesArr.
     */
    fun getDebugPath() = AllPolylineData(
        allLines = Polyline(getAllLinesArr()),
        persistentListOf(
            PolylineData(
                startPoint = Point(47.275660, 38.914368),
                endPoint = Point(47.275291, 38.913429),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.275291, 38.913429),
                endPoint = Point(47.274816, 38.912221),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.274816, 38.912221),
                endPoint = Point(47.274194, 38.910620),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.274194, 38.910620),
                endPoint = Point(47.273726, 38.909413),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.273726, 38.909413),
                endPoint = Point(47.273257, 38.908206),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.273257, 38.908206),
                endPoint = Point(47.273228, 38.908131),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.273228, 38.908131),
                endPoint = Point(47.273153, 38.908195),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.273153, 38.908195),
                endPoint = Point(47.272875, 38.908431),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.272875, 38.908431),
                endPoint = Point(47.272585, 38.908683),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.272585, 38.908683),
                endPoint = Point(47.272133, 38.909046),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.272133, 38.909046),
                endPoint = Point(47.271659, 38.909432),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.271659, 38.909432),
                endPoint = Point(47.271183, 38.909838),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.271183, 38.909838),
                endPoint = Point(47.270554, 38.910382),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.270554, 38.910382),
                endPoint = Point(47.269941, 38.910874),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.269941, 38.910874),
                endPoint = Point(47.269053, 38.911588),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.269053, 38.911588),
                endPoint = Point(47.268414, 38.912139),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.268414, 38.912139),
                endPoint = Point(47.267775, 38.912664),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.267775, 38.912664),
                endPoint = Point(47.266877, 38.913404),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.266877, 38.913404),
                endPoint = Point(47.266211, 38.913953),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.266211, 38.913953),
                endPoint = Point(47.266247, 38.914048),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.266247, 38.914048),
                endPoint = Point(47.266532, 38.914794),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.266532, 38.914794),
                endPoint = Point(47.266842, 38.915605),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.266842, 38.915605),
                endPoint = Point(47.267133, 38.916367),
                polylineType = PolylineType.Free
            ),
        )
    )

    /**
     * Uses the same geometry and segment order as getDebugPath; only the polylineType values
     * differ. There are 11 Free, 8 Hard and 4 VeryHard segments, and the VeryHard ones come in two
     * adjacent pairs, segments 8–9 and 15–16 counting from 0. Keeping exactly 23 segments in this
     * order keeps each one aligned with the points of getAllLinesArr.
     */
    fun getDebugPathRandomHard() = AllPolylineData(
        allLines = Polyline(getAllLinesArr()),
        persistentListOf(
            PolylineData(
                startPoint = Point(47.275660, 38.914368),
                endPoint = Point(47.275291, 38.913429),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.275291, 38.913429),
                endPoint = Point(47.274816, 38.912221),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.274816, 38.912221),
                endPoint = Point(47.274194, 38.910620),
                polylineType = PolylineType.Hard
            ),
            PolylineData(
                startPoint = Point(47.274194, 38.910620),
                endPoint = Point(47.273726, 38.909413),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.273726, 38.909413),
                endPoint = Point(47.273257, 38.908206),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.273257, 38.908206),
                endPoint = Point(47.273228, 38.908131),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.273228, 38.908131),
                endPoint = Point(47.273153, 38.908195),
                polylineType = PolylineType.Hard
            ),
            PolylineData(
                startPoint = Point(47.273153, 38.908195),
                endPoint = Point(47.272875, 38.908431),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.272875, 38.908431),
                endPoint = Point(47.272585, 38.908683),
                polylineType = PolylineType.VeryHard
            ),
            PolylineData(
                startPoint = Point(47.272585, 38.908683),
                endPoint = Point(47.272133, 38.909046),
                polylineType = PolylineType.VeryHard
            ),
            PolylineData(
                startPoint = Point(47.272133, 38.909046),
                endPoint = Point(47.271659, 38.909432),
                polylineType = PolylineType.Hard
            ),
            PolylineData(
                startPoint = Point(47.271659, 38.909432),
                endPoint = Point(47.271183, 38.909838),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.271183, 38.909838),
                endPoint = Point(47.270554, 38.910382),
                polylineType = PolylineType.Hard
            ),
            PolylineData(
                startPoint = Point(47.270554, 38.910382),
                endPoint = Point(47.269941, 38.910874),
                polylineType = PolylineType.Hard
            ),
            PolylineData(
                startPoint = Point(47.269941, 38.910874),
                endPoint = Point(47.269053, 38.911588),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.269053, 38.911588),
                endPoint = Point(47.268414, 38.912139),
                polylineType = PolylineType.VeryHard
            ),
            PolylineData(
                startPoint = Point(47.268414, 38.912139),
                endPoint = Point(47.267775, 38.912664),
                polylineType = PolylineType.VeryHard
            ),
            PolylineData(
                startPoint = Point(47.267775, 38.912664),
                endPoint = Point(47.266877, 38.913404),
                polylineType = PolylineType.Hard
            ),
            PolylineData(
                startPoint = Point(47.266877, 38.913404),
                endPoint = Point(47.266211, 38.913953),
                polylineType = PolylineType.Hard
            ),
            PolylineData(
                startPoint = Point(47.266211, 38.913953),
                endPoint = Point(47.266247, 38.914048),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.266247, 38.914048),
                endPoint = Point(47.266532, 38.914794),
                polylineType = PolylineType.Free
            ),
            PolylineData(
                startPoint = Point(47.266532, 38.914794),
                endPoint = Point(47.266842, 38.915605),
                polylineType = PolylineType.Hard
            ),
            PolylineData(
                startPoint = Point(47.266842, 38.915605),
                endPoint = Point(47.267133, 38.916367),
                polylineType = PolylineType.Free
            )
        )
    )

    // отладка
    var canClearMap: Boolean = true
    /**
     * Plain var with no observer attached, unlike the LiveData fields below, so a change is seen
     * only when some code next reads it.
     */
    var canOverridePath: Boolean = true

    // Стартуем эмуляцию с этого индекса
    var carStartIndex: Int = 0

    /**
     * Each starts as false. Because they live in the singleton, an observer that attaches later
     * still receives the last value set.
     */
    val canShowRequestCount = MutableLiveData(false)
    val canShowDialog = MutableLiveData(false)
    /**
     * Within this object it is updated only by the canStartDebugEmulation setter. Posting to it
     * from elsewhere would let it differ from that property's backing Boolean.
     */
    val canStartDebugEmulationState = MutableLiveData(false)

    // Every change is also published to canStartDebugEmulationState
    var canStartDebugEmulation: Boolean = false
        set(value) {
            // The backing field is assigned first, so code that reads canStartDebugEmulation right
            // after setting it gets the new value, whenever the LiveData dispatch happens.
            field = value
            // postValue can be called from any thread and delivers on the main thread later, so
            // observers see the change after a delay. If the property is set twice before that
            // delivery, observers receive only the last value.
            canStartDebugEmulationState.postValue(value)
        }
}
