package com.alrato.full.screens.order

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.models.OrderViewModel
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.utils.AppMetrics
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import ru.alrato.api.canShowDialogAddCard
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.PriceData
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.utils.modules.ApiUtilsFactory

@Composable
private fun DrawPaymentIcon(paymentMethodImage: String, size: Dp = 24.dp) {
    var mutablePaymentType = paymentMethodImage
    // When canShowCardPayment is true, the card-not-access icon is drawn whatever
    // paymentMethodImage holds.
    if (Variables.instance.canShowCardPayment) {
        mutablePaymentType = "CARD_NOT_ACCESS".lowercase()
    }

    // Matching ignores case. Unknown values, including an empty string, get the cash icon.
    when (mutablePaymentType.lowercase()) {
        "mastercard" -> {
            Image(painter = painterResource(id = R.drawable.ic_mastercard), contentDescription = "payment method", modifier = Modifier.size(size))
        }
        "visa" -> {
            Image(painter = painterResource(id = R.drawable.ic_visa), contentDescription = "payment method", modifier = Modifier.size(size))
        }
        "mir" -> {
            Image(painter = painterResource(id = R.drawable.ic_mir), contentDescription = "payment method", modifier = Modifier.size(size))
        }
        "cash" -> {
            Image(painter = painterResource(id = R.drawable.ic_cash), contentDescription = "payment method", modifier = Modifier.size(size))
        }
        "work", "corp" -> {
            Image(painter = painterResource(id = R.drawable.work), contentDescription = "payment method", modifier = Modifier.size(size))
        }
        "CARD_NOT_ACCESS".lowercase() -> {
            Image(painter = painterResource(id = R.drawable.ic_card_not_access), contentDescription = "payment method", modifier = Modifier.size(size))
        }
        else -> {
            Image(painter = painterResource(id = R.drawable.ic_cash), contentDescription = "payment method", modifier = Modifier.size(size))
        }
    }
}

// Create-order click: routes to the child seat, add-card or additional-fields sheet
// when needed, otherwise places the order.
private fun createOrderClick(
    saveClickBoolean: MutableState<Boolean>,
    additionFields: SnapshotStateList<AdditionField>,
    acceptSelectChildSeat: State<Boolean>,
    selectedOrderFor: State<String>,
    orderPricesList: State<ImmutableList<PriceData>>,
    onIsClickPriceList: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    offset: State<PriceData>,
    cards: MutableState<CardData>,
    apiUtilsFactory: ApiUtilsFactory,
    address: State<AddressTo>,
    osmAddress: State<AddressTo>,
    acceptSelectedLocation: State<Boolean?>,
    acceptSelectedFromList: State<Boolean?>,
    orderViewModel: OrderViewModel,
    toastHost: ToastHost,
    childSeat: MutableState<Int>,
    context: Context,
) {
    // Ignores clicks while saveClickBoolean is true, so nothing is posted and no order is placed
    // twice.
    if (saveClickBoolean.value) return
    // Branch order sets priority: child seat, then add-card, then additional fields, then the
    // price check. Only the first matching sheet opens per click, and an order is placed only when
    // none of them apply.
    when {
        acceptSelectChildSeat.value -> {
            // The back stack is set to ConfigOrder so leaving the child-seat sheet returns here.
            // The add-card branch sets no back stack.
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectChildSeat)
        }
        // The add-card sheet is skipped when CAN_SKIP_ADD_CARD is set or the order is for "corp".
        !Variables.instance.CAN_SKIP_ADD_CARD &&
            selectedOrderFor.value != "corp" &&
            canShowDialogAddCard(Variables.instance.CLIENT_OPTIONS.toCardDataList())
        -> {
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.FormAddCard)
        }
        additionFields.isNotEmpty() -> {
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.AdditionalFieldsScreen)
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
        }
        // With no prices loaded the click only raises onIsClickPriceList and creates no order.
        orderPricesList.value.isEmpty() -> {
            onIsClickPriceList.value = true
        }
        else -> {
            // The metric is sent before createOrder is called.
            AppMetrics.ConfigOrderInfo.onCreateOrderCash()
            createOrder(
                coroutineScope,
                offset,
                cards,
                apiUtilsFactory,
                address,
                osmAddress,
                acceptSelectedLocation,
                acceptSelectedFromList,
                orderViewModel,
                toastHost,
                childSeat,
                context,
            )
        }
    }
}

@Preview
@Composable
private fun ConfigOrderInfoPreview() {
    AndroidTheme {}
}
