package ru.alrato.api.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.util.Locale

/**
 * Resolves the device's city name asynchronously. onResult receives null for every failure path.
 */
class LocationHelper(private val context: Context) {

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    /**
     * Получает текущий город, используя FusedLocationProviderClient и Geocoder.
     * Если кэшированная (последняя) локация недоступна, запрашивает свежую.
     *
     * @param onResult Лямбда, которая вернет название города или null,
     * если город не определен или произошла ошибка.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentCity(onResult: (String?) -> Unit) {
        // Either fine or coarse permission is enough. Without both, it reports null at once
        // because the fused client calls below require one of them.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("LocationHelper", "Разрешения на геолокацию не предоставлены")
            onResult(null)
            return
        }

        // Попытка получить последнюю кэшированную местоположение
        fusedLocationClient.lastLocation.addOnSuccessListener { location ->
            if (location != null) {
                // A cached fix is reused when present, avoiding a new location request.
                getCityNameFromLocation(location.latitude, location.longitude, onResult)
            } else {
                // Если кэш пуст, запрашиваем свежую локацию
                fetchFreshLocation(onResult)
            }
        }.addOnFailureListener {
            // Если получить кэшированную локацию не удалось, тоже запрашиваем свежую
            fetchFreshLocation(onResult)
        }
    }

    /**
     * The null cancellation token means this request cannot be cancelled from here.
     */
    @SuppressLint("MissingPermission")
    private fun fetchFreshLocation(onResult: (String?) -> Unit) {
        // Запрашиваем свежую локацию с приоритетом PRIORITY_BALANCED_POWER_ACCURACY
        fusedLocationClient.getCurrentLocation(
            Priority.PRIORITY_BALANCED_POWER_ACCURACY, null
        ).addOnSuccessListener { location ->
            if (location != null) {
                getCityNameFromLocation(location.latitude, location.longitude, onResult)
            } else {
                // The provider may return no fix at all; that is reported as null.
                onResult(null)
            }
        }.addOnFailureListener {
            Log.e("LocationHelper", "Ошибка получения свежей локации", it)
            onResult(null)
        }
    }

    /**
     * Выполняет обратное геокодирование по широте и долготе для получения адреса.
     * Извлекает и возвращает название города.
     */
    private fun getCityNameFromLocation(
        latitude: Double,
        longitude: Double,
        onResult: (String?) -> Unit
    ) {
        // The default locale makes address names come back in the device's language.
        val geocoder = Geocoder(context, Locale.getDefault())

        // Для Android API level 33 и выше используем новый метод Geocoder.getFromLocation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, geocoding is asynchronous and only the first address is
            // requested.
            geocoder.getFromLocation(latitude, longitude, 1,
                @RequiresApi(Build.VERSION_CODES.TIRAMISU)
                object : Geocoder.GeocodeListener {
                    override fun onGeocode(addresses: MutableList<Address>) {
                        // Falls back from locality to adminArea to subAdminArea. An empty list
                        // gives null.
                        val cityName = addresses.firstOrNull()?.locality ?: addresses.firstOrNull()
                            ?.adminArea ?: addresses.firstOrNull()?.subAdminArea
                        onResult(cityName)
                    }

                    override fun onError(errorMessage: String?) {
                        Log.e("LocationHelper", "Geocoder error: $errorMessage")
                        onResult(null)
                    }
                })
        } else {
            // Для более старых версий Android (ниже 13) используем устаревший метод
            Thread {
                @Suppress("DEPRECATION")
                try {
                    // This overload is synchronous, may perform I/O and can return null. Any exception
                    // is reported as null.
                    val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                    val cityName = addresses?.firstOrNull()?.locality ?: addresses?.firstOrNull()
                        ?.adminArea ?: addresses?.firstOrNull()?.subAdminArea
                    Handler(Looper.getMainLooper()).post { onResult(cityName) }
                } catch (e: Exception) {
                    Log.e("LocationHelper", "Geocoder exception", e)
                    Handler(Looper.getMainLooper()).post { onResult(null) }
                }
            }.start()
        }
    }
}
