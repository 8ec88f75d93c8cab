/*
 * Reverse-geocodes a map point with up to three attempts, pausing one second between them. Each
 * attempt collects apiUtils.decode through a SearchAddressCollector given a fresh holder, and the
 * value left in that holder decides the outcome. A non-default address is saved to Room and made
 * the selected point. It is then adjusted against the shadow POI and passed to processAddressInfo.
 * While attempts fail, the address shows a placeholder, and after the third failure it shows a
 * fixed map-point label.
 */
package com.alrato.full.models

import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.AppVars
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.PoiItem
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.LogUtils

internal suspend inline fun SearchModel.searchAddressFromGeo(point: GeoPoint, shadowPoi: Ref.ObjectRef<PoiItem>) {
    LogUtils.saveLog("searchAddressFromGeo", "--------loop--------")
    LogUtils.saveLog("searchAddressFromGeo", "loop is started")
    // Up to three geocoding attempts, one second apart
    for (i in 1 until 4) {
        // A new holder is reset to DEFAULT on every attempt, so an unchanged value means this
        // attempt found nothing.
        val addressData = Ref.ObjectRef<AddressData>()
        addressData.element = AddressData.DEFAULT
        LogUtils.saveLog("searchAddressFromGeo", "--------iteration--------")
        LogUtils.saveLog(
            "geocoder_use",
            "SearchModel -> for (i in 1..COUNT_ATTEMPTS_GET_ADDRESS) {"
        )
        apiUtils.decode(point, "Search model 191", prefs = AppVars.getInstance().SELECT_IS_FROM)
            .onEach(SearchAddressCollector(addressData)).handleCatchAndCollect()
        if (addressData.element != AddressData.DEFAULT) {
            saveToRoom(addressData.element)
            ApiVariables.setSelectedPoint(addressData.element)
            LogUtils.saveLog(
                "searchAddressFromGeo", "success -> addressData = [" + addressData.element + "]"
            )
            var address: AddressTo? = addressData.element.toAddressTo()
            address = transformAddress(address, shadowPoi.element)

            processAddressInfo(point, address, addressData.element.fullAddress)

            break
        } else {
            // On the third attempt (i = 3), a failure ends the loop at once, with no further delay
            // or placeholder.
            if (i >= 3) {
                LogUtils.saveLog("searchAddressFromGeo", "addressData is DEFAULT: $i = 3")
                setAddresses("Точка на карте", "")
                break
            }
            setAddresses("Уточняем...", "")
            delay(1.seconds)
            LogUtils.saveLog("searchAddressFromGeo", "addressData is DEFAULT: $i < 3")
            // Clears the shown full address while the next attempt is pending.
            _currentFullAddress.postValue("")
        }
    }

}
