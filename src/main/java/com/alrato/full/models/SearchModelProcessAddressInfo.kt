/*
 * Takes the resolved address for a map point and spreads it into the shared Variables state and
 * the SearchModel. What it updates depends on the current bottom sheet category, the pick-map back
 * stack and the caller. The corrected address is stored on the model, and a separate coroutine is
 * started for it before any branching. After that, the function may return early after setting the
 * model's addresses. Otherwise it can write the last-known and location address, refresh
 * favourites, update a favourite being edited, and either record a from-address or buffer a
 * to-address.
 */
package com.alrato.full.models

import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.prefs.Variables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.utils.RegexUtils
import ru.alrato.api.utils.modules.LogUtils.saveLog

internal suspend fun CoroutineScope.searchModelProcessAddressInfo(
    info: AddressTo, model: SearchModel, point: GeoPoint, fullAddress: MutableList<String>
) {

    val address = RegexUtils.correctAddress(info.address)
    Variables.instance.BUFFERED_ADDRESS_FROM = AddressData.DEFAULT.apply {
        populate(info)
    }
    // Read once here, and every later check uses this snapshot except the one that reads the
    // variable again.
    val bsIDEF = Variables.instance.SAVED_CURRENT_SHEET_CATEGORY


    model.savedAddress = address
    launch {
        searchModelProcessAddressInfoLaunch(model, address)
    }

    // For the centred-point sheets, or no sheet, only the plain address is set and nothing below
    // runs. The later None case is therefore reached only if the value read again there differs
    // from this snapshot.
    if (bsIDEF in listOf(
            BottomSheetEnums.OrderSelectCenteredPoint,
            BottomSheetEnums.OrderActiveSelectCenteredPoint,
            BottomSheetEnums.None
        )
    ) {
        model.setAddresses(address)
        return
    }

    // Any address other than this fixed text updates the last-known address.
    if (address != "Уточняем...") {
        Variables.instance.LAST_KNOW_ADDRESS = address

        if (Variables.instance.SAVED_CURRENT_SHEET_CATEGORY in listOf(
                BottomSheetEnums.None,
                BottomSheetEnums.OrderIsCreated
            )
        ) {
            Variables.instance.ADDRESS_FROM_LOCATION = info
            saveLog("WRITE_ADDRESS", "Write None [$address] [${info.cityName}]")
            Variables.instance.addressFromPoint(
                point,
                address,
                info.cityName,
                fullAddress = fullAddress
            )
        }
    }

    // Favourites are merged only once they have loaded; until then this block leaves the model
    // untouched.
    if (model.savedFavouriteAddressesIsLoaded) {
        saveLog("bg_7051", "1 -> address = [$address]")
        val data = info.convertAddressArray(fullAddress, addFullData = true)
        model.setAddresses(address, data)

        model.favouriteAddresses.postValue(
            model.concatFavourite(model.savedFavouriteAddress)
        )
    }

    when (Variables.instance.PICK_MAP_POINT_BACK_STACK) {
        SelectPointStack.FromFavouriteAddress -> {
            info.updateName(Variables.instance.SAVED_FAVOURITE_ADDRESS.name)
            Variables.instance.SAVED_FAVOURITE_ADDRESS.populate(info)
        }

        else -> Unit
    }

    // Only FromAddress falls through to the final step. Both to-address callers and any other
    // value return, so the check at the end runs just for FromAddress.
    when (Variables.instance.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF) {
        PickMapPointCaller.FromAddress -> {
            saveLog("WRITE_ADDRESS", "Write FromAddress")
            Variables.instance.addressFromPoint(
                point,
                address,
                info.cityName,
                fullAddress = fullAddress
            )
        }

        PickMapPointCaller.NewToAddress,
        PickMapPointCaller.ToAddress -> {
            // A new AddressTo is built from the corrected address and the map point, not from
            // info's own address.
            Variables.instance.BUFFERED_ADDRESS_TO =
                AddressTo(
                    address, info.cityName, point, info.name, info.fullAddress
                )

            if (bsIDEF == BottomSheetEnums.SelectPointOnMap) {
                val data = info.convertAddressArray(fullAddress, addFullData = true)
                model.setAddresses(address, data)
            }

            return
        }

        else -> return
    }

    if (bsIDEF == BottomSheetEnums.SelectPointOnMap) {
        val data = info.convertAddressArray(fullAddress, addFullData = true)
        model.setAddresses(address, data)
    }



}
