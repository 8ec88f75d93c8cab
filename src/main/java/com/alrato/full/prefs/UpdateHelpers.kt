/*
 * Posts the same geo point to MapSaves' fast-move LiveData maxCount times, 1.2 s apart, inside
 * runThread. With the default of 5, posts go out at 0, 1.2, 2.4, 3.6 and 4.8 s; with 0, nothing is
 * posted.
 */
package com.alrato.full.prefs

import kotlinx.coroutines.delay
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.runThread

object UpdateHelpers {

    fun runCounterLocation(geoPoint: GeoPoint?, maxCount: Int = 5){
        runThread {
            var counter = maxCount
            while (counter != 0){
                MapSaves.getInstance().MAP_FAST_MOVE_GEO_POINT.postValue(geoPoint)
                counter--
                delay(1200)
            }
        }
    }

}
