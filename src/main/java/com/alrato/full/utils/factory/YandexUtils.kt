package com.alrato.full.utils.factory

import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.data.AllPolylineData
import com.yandex.mapkit.geometry.Point
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.alrato.api.data.CurrentOrderMiniData
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.AddressData

/**
 * The map's address search, reverse geocoding and routes; each answer comes back through its
 * callback, null where nothing was found.
 */
interface YandexUtils {

    fun search(text: String, mapPoint: GeoPoint, initializer: String, onAddressesLoaded: (List<AddressSearchDataExt>) -> Unit)

    fun search(query: String, center: Point, initializer: String, onAddressesLoaded: (List<AddressSearchDataExt>) -> Unit)

    fun buildPath(orderMiniData: CurrentOrderMiniData, onLoaded: (AllPolylineData?) -> Unit)

    fun buildPath(from: GeoPoint, to: GeoPoint, centered: List<GeoPoint>, onLoaded: (AllPolylineData?) -> Unit)

    fun decode(point: GeoPoint, initializer: String, onAddressesLoaded: (AddressData?) -> Unit)

    fun decode(point: Point, initializer: String, onAddressesLoaded: (AddressData?) -> Unit)
}

/**
 * The address search as a suspending call: the first list the search delivers.
 */
suspend fun YandexUtils.search(text: String, geoPoint: GeoPoint, TAG: String): List<AddressSearchDataExt> =
    suspendCancellableCoroutine { continuation ->
        search(text, geoPoint, TAG) { addresses -> if (continuation.isActive) continuation.resume(addresses) }
    }
