package com.alrato.full.controller

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import com.alrato.full.prefs.Variables
import kotlinx.coroutines.flow.combine
import ru.alrato.api.data.api.ChildSeat

class ChildSeatController {

    // Child seats for the car class of the selected price, or of the first item when no price is selected
    val childSeats: LiveData<List<ChildSeat>> = Variables.instance.childSeat.asFlow().combine(
        Variables.instance.SELECTED_PRICE_STATE.asFlow()
    ) { childSeatItems, priceData ->
        if (priceData == null) {
            // An empty childSeat list also yields an empty list.
            childSeatItems.firstOrNull()?.childSeat
        } else {
            // No item with a matching classAuto yields an empty list, never the first item's
            // seats.
            childSeatItems.firstOrNull { it.classAuto == priceData.classAuto }?.childSeat
        } ?: emptyList()

    }.asLiveData()
}
