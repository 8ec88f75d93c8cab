/*
 * Fans one OrderFullInfo out to the screen's Compose states and to the MapSaves and Variables
 * singletons.
 */
package com.alrato.full.screens.order

import android.content.Context
import androidx.compose.runtime.MutableState
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.Variables
import ru.alrato.api.data.api.order.Driver
import ru.alrato.api.data.api.order.OrderFullInfo

fun OrderSubInfoUpdater(
    orderInfo: OrderFullInfo,
    context: Context,
    driverState: MutableState<Driver>,
    fromAddressState: MutableState<String>,
    toAddressState: MutableState<String>,
    centeredAddressState: MutableState<String>,
) {
    driverState.value = orderInfo.driver
    // The origin shows its addressExt text, while the destination shows only the last address.
    fromAddressState.value = orderInfo.addressFrom.addressExt
    toAddressState.value = orderInfo.getLastAddress()
    centeredAddressState.value = orderInfo.getCenteredAddresses(context)
    val centeredList = orderInfo.getCenteredList()
    // Published with postValue, while the other targets are assigned directly.
    MapSaves.getInstance().centeredAddressesList.postValue(centeredList)
    // A copy, so edits to the buffer leave orderInfo.addressTo unchanged.
    Variables.getInstance().bufferedAddressesTo = orderInfo.addressTo.toMutableList()
    Variables.getInstance().activeOrderInfo = orderInfo
}
