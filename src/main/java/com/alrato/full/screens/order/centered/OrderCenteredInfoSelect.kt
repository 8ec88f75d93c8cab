package com.alrato.full.screens.order.centered

import androidx.compose.runtime.Composable

import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.menu.favouriteaddresses.SelectAddress

import ru.alrato.api.data.api.address.AddressData

/**
 * Search for the selected intermediate stop of the order being made; the chosen address goes back
 * to OrderCenteredInfo.
 */
@Composable
fun OrderCenteredInfoSelect() = SelectAddress { item ->
    selectCenteredAddress(item, BottomSheetEnums.OrderSelectCenteredPoint)
}

/**
 * Holds the address as the one picked for the stop, the same place a pick on the map puts it,
 * shows it, moves the map to it and opens sheet.
 */
fun selectCenteredAddress(item: AddressSearchDataExt, sheet: BottomSheetEnums) {
    Variables.getInstance().BUFFERED_ADDRESS_FROM =
        AddressData(item.geoPoint, item.address, item.cityName, item.name)
    SearchModel.INSTANCE?.setAddresses(item.address)
    MapSaves.getInstance().MAP_FAST_MOVE_GEO_POINT.postValue(item.geoPoint)
    SyncProtoRes.CURRENT_SHEET_STATE.postValue(sheet)
}
