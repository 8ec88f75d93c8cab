/*
 * Wraps LocationManager behind LocationHelper, asking whichever of the GPS and network providers
 * are enabled, and only when fine or coarse location permission is granted. Every listener that
 * requestLocationUpdates registers stays in listeners until close removes them all from the
 * manager, so updates keep coming until the caller closes the helper. The lambda overload only
 * adapts its two functions onto LocationUpdateCallback and takes the same path.
 */
package com.alrato.full.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.alrato.full.utils.factory.LocationHelper
import ru.alrato.api.interfaces.LocationUpdateCallback

/**
 * The device's position from its location providers (GPS and network).
 */
class LocationHelperFactory private constructor(private val context: Context) : LocationHelper {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = mutableListOf<LocationListener>()

    /**
     * Either permission is enough, and which one is held does not change the providers asked.
     */
    private fun hasPermission() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Read again on each call, so a provider switched on later is used by the next request.
     */
    private fun providers() = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .filter { manager.isProviderEnabled(it) }

    override fun requestLocationUpdates(onCancel: () -> Unit, onAddressFind: (Location) -> Unit) {
        requestLocationUpdates(object : LocationUpdateCallback {
            override fun onLocationChanged(location: Location) = onAddressFind(location)
            override fun onProviderDisabled(provider: String) = onCancel()
        })
    }

    @SuppressLint("MissingPermission")
    override fun requestLocationUpdates(callback: LocationUpdateCallback) {
        val providers = providers()
        // Reported as GPS being disabled, which the lambda overload turns into onCancel; no
        // listener is registered.
        if (!hasPermission() || providers.isEmpty()) {
            callback.onProviderDisabled(LocationManager.GPS_PROVIDER)
            return
        }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) = callback.onLocationChanged(location)
            override fun onProviderDisabled(provider: String) = callback.onProviderDisabled(provider)
        }
        listeners += listener
        // One listener serves all enabled providers and is called on the main looper, with updates
        // at least 5 seconds and 10 metres apart.
        providers.forEach { manager.requestLocationUpdates(it, UPDATE_MILLIS, UPDATE_METERS, listener, Looper.getMainLooper()) }
    }

    @SuppressLint("MissingPermission")
    override fun getLastLocation(onResult: (Location?) -> Unit) {
        if (!hasPermission()) return onResult(null)
        // The newest fix by time across the enabled providers; null when none is enabled or none
        // has a fix yet.
        onResult(providers().mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
    }

    override fun checkGpsStatus(): Boolean = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    override fun close() {
        listeners.forEach { manager.removeUpdates(it) }
        // Clearing makes a second close do nothing.
        listeners.clear()
    }

    companion object {
        private const val UPDATE_MILLIS = 5_000L
        private const val UPDATE_METERS = 10f

        /** A new helper on each call: its caller closes it. */
        @JvmStatic
        fun newInstance(context: Context): LocationHelper = LocationHelperFactory(context)
    }
}
