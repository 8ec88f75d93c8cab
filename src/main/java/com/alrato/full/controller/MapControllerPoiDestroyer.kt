/*
 * Removes the given placemarks from the POI collection obtained through checkPoiPointPath,
 * catching and printing each failure so one failed removal does not stop the rest.
 */
package com.alrato.full.controller

import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.PlacemarkMapObject
import kotlinx.collections.immutable.ImmutableList
import ru.alrato.api.utils.ExceptionCatcher

internal class MapControllerPoiDestroyer(
    private val items: ImmutableList<PlacemarkMapObject>,
    private val controller: MapController
) {
    fun destroy() {
        // An empty list returns before the collection is looked up.
        if (items.isEmpty()) return

        val collection: MapObjectCollection =
            controller.mapSaves.checkPoiPointPath(controller.mapView, controller)

        items.forEach {
            try {
                collection.remove(it)
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
        }
    }
}
