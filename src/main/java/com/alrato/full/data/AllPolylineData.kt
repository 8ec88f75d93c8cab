/*
 * Holds one map Polyline together with an immutable list of PolylineData.
 */
package com.alrato.full.data

import com.yandex.mapkit.geometry.Polyline
import kotlinx.collections.immutable.ImmutableList

data class AllPolylineData(
    var allLines: Polyline,
    var points: ImmutableList<PolylineData>
)
