package ru.alrato.api.interfaces

import android.location.Location

/**
 * Интерфейс, который используется для обновления местоположения
 */
interface LocationUpdateCallback {
    /**
     * provider is the name of the location provider that was turned off.
     */
    fun onProviderDisabled(provider: String)
    fun onLocationChanged(location: Location)
}
