/*
 * Starts a coroutine in the given scope that calls drawPatches whenever the route list, selected
 * index, runtime or wait time changes. combine waits until all four LiveData sources have emitted,
 * then passes the latest values on every change. A null route list becomes empty, a null index
 * becomes 0 and a null runtime becomes an empty string. collect() keeps it running until the scope
 * is cancelled.
 */
package com.alrato.full.controller

import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.alrato.api.data.api.EstimationPriceItem

internal class MapControllerScopeLauncher(
    private val scope: CoroutineScope,
    private val controller: MapController
) {
    fun start() {
        scope.launch {
            combine(
                controller.mapSaves.YA_MAP_CAR_PATCHES_INFO.asFlow(),
                controller.mapSaves.YA_MAP_CAR_SELECTED_PATH_INDEX.asFlow(),
                controller.variables.CAR_RUNTIME.asFlow(),
                controller.variables.CAR_WAIT_TIME.asFlow()
            ) { patches: List<EstimationPriceItem>?, index: Int?, runtime: String?, waitTime: String? ->
                controller.drawPatches(
                    patches = patches ?: listOf(),
                    allPatchesIndex = index ?: 0,
                    runtime = runtime.orEmpty(),
                    driverWaitTime = waitTime!!
                )
            }.collect()
        }
    }
}
