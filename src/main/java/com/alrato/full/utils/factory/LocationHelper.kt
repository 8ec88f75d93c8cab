package com.alrato.full.utils.factory

import android.location.Location
import ru.alrato.api.interfaces.LocationUpdateCallback

/**
 * The device's position. Each instance is closed by whoever made it, which stops its updates.
 */
interface LocationHelper : AutoCloseable {

    /** Updates as they come; onCancel when there is no permission or no provider to ask. */
    fun requestLocationUpdates(onCancel: () -> Unit, onAddressFind: (Location) -> Unit)

    fun requestLocationUpdates(callback: LocationUpdateCallback)

    /** The freshest position the device already knows, or null. */
    fun getLastLocation(onResult: (Location?) -> Unit)

    fun checkGpsStatus(): Boolean

    override fun close()
}
