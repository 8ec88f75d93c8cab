package com.alrato.full.screens.order

import androidx.compose.runtime.State
import androidx.lifecycle.asFlow
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.unparsePhone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import ru.alrato.api.data.api.ChildSeatItem
import ru.alrato.api.data.api.OrderOptions
import ru.alrato.api.data.api.PriceData
import ru.alrato.api.data.api.order.OrderData

// Picks the child seats of the matching car class that are still available for the selected ids.
private suspend fun createOrderOptions(
    firstId: State<Int>,
    secondId: State<Int>,
    childSeats: State<List<ChildSeatItem>>,
    price: State<PriceData?>,
    autoclass: Int?,
    firstSeat: Int = firstId.value,
    secondSeat: Int = secondId.value,
): OrderOptions = withContext(Dispatchers.IO) {

    val currentChildSeats = childSeats.value

    // Seat types with zero count are dropped, so selecting one yields a null id.
    val childSeatList = (currentChildSeats
        .find { childSeatItem ->
            val classAuto =
                price.value?.classAuto ?: autoclass
            // The selected price's class wins over autoclass. If both are null, no entry matches
            // and both seat ids come out null.
            classAuto != null && childSeatItem.classAuto == classAuto
        }?.childSeat ?: emptyList())
        .filter { childSeat -> childSeat.count > 0 }


    val firstChildSeatModel =
        childSeatList.find { childSeat ->
            childSeat.id == firstSeat
        }

    val firstChildSeat = firstChildSeatModel?.id

    // A second seat must have at least two units in stock, so a seat type with count 1 can only
    // fill the first slot.
    val secondChildSeatList =
        childSeatList.filter { childSeat -> childSeat.count > 1 }

    val secondChildSeatModel =
        secondChildSeatList.find { childSeat ->
            childSeat.id == secondSeat
        }

    val secondChildSeat = secondChildSeatModel?.id

    val childSeatZone = Variables.getInstance().childSeatZone

    OrderOptions(
        autoclass,
        firstChildSeat,
        secondChildSeat,
        childSeatZone
    )
}

private suspend fun createOrderData(
    firstId: State<Int>,
    secondId: State<Int>,
    childSeats: State<List<ChildSeatItem>>,
    price: State<PriceData?>,
): OrderData = withContext(Dispatchers.IO) {

    val addressesTo = Variables.getInstance().ADDRESSES_TO_LIST.map { it.toAddressTo() }

    val autoclass = Variables.getInstance().SELECTED_PRICE?.classAuto ?: Variables.getInstance().SELECTED_CLASS_AUTO

    val paymentMethod = Variables.getInstance().selectedPaymentMethod

    // hasTrip() runs on the main dispatcher; everything else here stays on IO.
    val hasTrip = withContext(Dispatchers.Main) { hasTrip() }

    // first() suspends until the LiveData holds a value.
    val deepLinkOrderDataNotZero = SyncProtoRes.DEEP_LINK_ORDER_DATA_NOT_ZERO.asFlow().first()

    // DEEP_LINK_ORDER_DATA is read only when the flag is set; otherwise externalId is an empty
    // string.
    val externalId = if (!deepLinkOrderDataNotZero) {
        ""
    } else {
        val deepLinkOrderData = SyncProtoRes.DEEP_LINK_ORDER_DATA.asFlow().first()
        deepLinkOrderData.clientId
    }

    val addressFrom = Variables.getInstance().ADDRESS_FROM

    val selectedTimeWhen = Variables.getInstance().SELECTED_TIME_WHEN

    val order = createOrderOptions(firstId, secondId, childSeats, price, autoclass)

    val name = Variables.getInstance().SELECTED_ANOTHER_PERSON?.name

    val phone =
        Variables.getInstance().SELECTED_ANOTHER_PERSON?.phone?.unparsePhone()?.toString()

    val selectedTimeWhenString = Variables.getInstance().selectedTimeWhenString

    val additionalFields = Variables.getInstance().ADDITIONAL_FIELDS

    // hasTrip goes out as "Y" or "N". anotherPerson is null when no other person is selected.
    OrderData(
        creationSource = 1,
        addressFrom = addressFrom,
        addressTo = addressesTo,
        preOrder = selectedTimeWhen,
        order = order,
        selectedRates = null,
        paymentMethod = paymentMethod,
        anotherPerson = phone,
        anotherPersonName = name,
        userTime = selectedTimeWhenString,
        additionalFields = additionalFields,
        hasTrip = if (hasTrip) "Y" else "N",
        externalId = externalId
    )
}
