/*
 * Stores the POI results as an immutable cache on the model, then passes a separately built
 * immutable list to the callback, in that order.
 */
package com.alrato.full.models

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import ru.alrato.api.data.api.PoiItem

internal suspend fun searchModelSearchPoiPoints(
    model: SearchModel, result: List<PoiItem>, onLoadedPoints: suspend (ImmutableList<PoiItem>) -> Unit
) {
    model._poiCacheList = result.toImmutableList()
    onLoadedPoints.invoke(result.toImmutableList())
}
