/*
 * Suspends for 800 ms, then posts ApiVariables.userPosition to MapSaves' MAP_FAST_MOVE_GEO_POINT.
 */
package com.alrato.full.models

import com.alrato.full.prefs.MapSaves

import kotlinx.coroutines.delay

import ru.alrato.api.prefs.ApiVariables

internal class LoadFromCacheDelayLambda {
    suspend operator fun invoke(){
        delay(800)
        MapSaves.getInstance().MAP_FAST_MOVE_GEO_POINT.postValue(
            ApiVariables.userPosition
        )
    }
}
