/*
 * Converts map search suggestions into address records, clears map object collections, animates
 * the map camera and finds stored addresses near a point. The suggestion conversion splits the
 * subtitle into town and address parts, derives a locality from the address's comma-separated
 * parts and measures the distance from a given point. The repository lookup tries an exact point
 * match before scanning every stored address.
 */
package com.alrato.full.extensions

import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.toGeoPoint
import com.alrato.full.utils.yandex.YandexUtilsFactory
import com.yandex.mapkit.Animation
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.search.SuggestItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.room.RoomAddress
import ru.alrato.api.room.AddressesRepository
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.LogUtils

fun SuggestItem.convertToAddress(mapFrom: Point): AddressSearchDataExt? {
    // A suggestion yields null when it has no center, has no subtitle, or has a subtitle
    // containing "ulitsa ".
    val point = this.center ?: return null
    val formattedAddress = this.subtitle?.text?.takeIf {
        !it.contains("ulitsa ", ignoreCase = true)
    } ?: return null

    val addressFormatText = formattedAddress.split(" · ")

    // With a single segment, town and address are the same text, so originTownName becomes null.
    val townName = addressFormatText.firstOrNull().orEmpty()
    var addressName = addressFormatText.lastOrNull()?.let { item ->
        if (item.startsWith(" ")) item.drop(1) else item
    } ?: return null

    val originTownName: String? = townName.takeIf { !townName.contains(addressName) }

    var locality = addressName.split(",").firstOrNull().orEmpty()
    // When the first comma part looks like a region or street, the second part may replace it.
    if (Regex("район|республика|область|край|округ|подъезд|улиц|проспект|переулок|пер\\.|ул\\.|к\\.|д\\.")
            .containsMatchIn(locality)
    ) {
        try {
            // With fewer than two comma parts this throws, and the catch keeps the first part; for
            // example, " 12" has 2 digits and 10 > 3, so it is not used.
            val secondPart = addressName.split(",")[1]
            // The second part is taken when digits make up at most a fifth of it
            val isStreet = secondPart.count { it in '0'..'9' } * 5 <= secondPart.length
            if (isStreet) locality = addressName.split(",")[1]
        } catch (e: Exception) {
        }
    }
    // A locality equal to the whole address, or containing a street word, is cleared so the branch
    // at 58 falls back to the full subtitle.
    if (locality.trim() == addressName.trim()) locality = ""
    if (isContainsIgnore(locality)) locality = ""

    val formatText = ""
    val displayText = this.displayText.orEmpty()
    val title = this.title.text

    if (title != displayText) addressName = title
    // The name is the title only when it differs from the final addressName; otherwise it is
    // empty.
    val subtitle: String = if (addressName != title) title else formatText

    if (locality.isNotBlank()) {
        if (!Regex("район|республика|область|край|округ|подъезд|улиц|проспект|переулок|пер\\.|ул\\.|к\\.|д\\.")
                .containsMatchIn(locality)
        ) {
            // For example, "Moscow, Tverskaya 1" with locality "Moscow" becomes " Tverskaya 1",
            // keeping the leading space.
            addressName = addressName.replace("$locality,", "")
        }
    } else {
        locality = this.subtitle?.text ?: formatText
    }
    return AddressSearchDataExt(
        addressName,
        locality,
        point.toGeoPoint(),
        YandexUtilsFactory.distanceD(mapFrom, point),
        originTownName.orEmpty(),
        name = subtitle
    )
}

private fun isContainsIgnore(townName: String): Boolean {
    if (townName.contains("улица ", ignoreCase = true)) return true
    if (townName.contains("проспект ", ignoreCase = true)) return true
    if (townName.contains("street ", ignoreCase = true)) return true
    if (townName.contains("avenue ", ignoreCase = true)) return true
    return false
}

fun MapObjectCollection?.tryClear() {
    // Null or invalid collections are skipped, and clearing runs on the UI thread with errors
    // printed rather than thrown.
    if (this == null || !this.isValid) return

    runOnUiThread {
        try {
            this.clear()
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
}

@JvmOverloads
fun Map.animMove(
    target: Point,
    zoom: Float,
    azimuth: Float = 0F,
    tilt: Float = 0F,
    duration: Float = 1F,
    callback: (() -> Unit)? = null
) {
    animMove(CameraPosition(target, zoom, azimuth, tilt), duration, callback)
}

@JvmOverloads
fun Map.animMove(
    cameraPosition: CameraPosition,
    duration: Float = 1F,
    callback: (() -> Unit)? = null
) {
    // The callback runs whether or not the move finished, because the flag passed to the camera
    // callback is ignored.
    move(
        cameraPosition,
        Animation(Animation.Type.SMOOTH, duration),
        callback?.let { c -> Map.CameraCallback { c.invoke() } }
    )
}

@JvmOverloads
suspend fun AddressesRepository.findNearObject(
    point: GeoPoint,
    distanceFraction: Double = 5.0
): RoomAddress? = withContext(Dispatchers.IO) {
    // This runs on the IO dispatcher and tries an exact point match before scanning all rows.
    val fast = getByPoint(point)
    if (fast != null) {
        LogUtils.saveLog("DATABASE_TRANSFER", "Loading fast cached point")
        return@withContext fast
    }
    // This returns the first address within distanceFraction in getAll order, which is not
    // necessarily the nearest, or null if none is that close.
    getAll().firstOrNull { YandexUtilsFactory.distanceD(point, it.toAddressTo().geoPoint) <= distanceFraction }
        ?.also { LogUtils.saveLog("DATABASE_TRANSFER", "Loading cached point") }
}
