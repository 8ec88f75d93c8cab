/*
 * A successful POI response starts a child coroutine that caches and delivers the results, then
 * throws. A failed response throws IllegalArgumentException instead.
 */
package com.alrato.full.models

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.PoiItem

internal suspend fun CoroutineScope.searchModelSearchPoi(
    it: BaseRespond<List<PoiItem>>, model: SearchModel, onLoadedPoints: suspend (ImmutableList<PoiItem>) -> Unit
) {
    if (it.isSuccess) {
        // A null result is treated as an empty list.
        val r = it.result ?: listOf()
        launch {
            searchModelSearchPoiPoints(model, r, onLoadedPoints)
        }
        throw RuntimeException("Ignore")
    } else throw IllegalArgumentException("Failed to get poi")
}
