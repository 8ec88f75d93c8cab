/*
 * Shows a planned order fetched by the id held in the shared Variables singleton, and lets the
 * user open sheets to change its time or comment or cancel it. On first composition,
 * LaunchedEffect requests the full order and stores it in orderInfo and in Variables. updateParams
 * then copies its fields into the per-field states that the list items read. Cancelling goes from
 * the button to a confirmation dialog and then to cancelOrder, which switches the bottom sheet
 * through SyncProtoRes.CURRENT_SHEET_STATE on success or shows a toast on failure.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.orderhistory.OrderInfoItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.utils.modules.ApiUtilsFactory

@Composable
fun PlannedOrderFullInfo() {
    // Written only by updateParams as the number of destination points minus one.
    val addressCount = remember { mutableIntStateOf(0) }

    // The text fields start empty and get their values only after the order loads, or from the
    // default order in preview.
    var price by remember { mutableStateOf("") }
    var tariff by remember { mutableStateOf("") }
    var runtime by remember { mutableStateOf("") }
    var payWaitTime by remember { mutableStateOf("") }
    var distance by remember { mutableStateOf("") }

    var comment by remember {
        mutableStateOf<String?>(null)
    }

    var timeWhen by remember {
        mutableStateOf<String?>(null)
    }

    val addressFrom = remember { mutableStateOf("") }

    val addressTo = remember { mutableStateOf("") }

    // Starts as OrderFullInfo.DEFAULT, so AddressesInfo has an order to draw before the request
    // returns.
    val orderInfo = remember { mutableStateOf(OrderFullInfo.DEFAULT) }

    val context = LocalContext.current
    val api = rememberApiUtils()
    val scope = rememberCoroutineScope()

    // Drives the spinner on the cancel button; cancelOrder sets and clears it.
    val isLoadingCancel = remember {
        mutableStateOf(false)
    }

    val showCancelDialog =
        remember {
            mutableStateOf(false)
        }
    // The Unit key makes this run once each time the composable enters composition, not on
    // recompositions; it marks the planned-order screen as open before anything else.
    LaunchedEffect(key1 = Unit, block = {
        Variables.instance.openPlannedOrder = true
        if (Variables.instance.ORDER_ID_TO_OPEN.isNotBlank()) {
            // With a blank ORDER_ID_TO_OPEN nothing is requested, orderInfo stays DEFAULT and
            // every text field stays empty.
            api.getOrderFullInfo(orderId = Variables.instance.ORDER_ID_TO_OPEN)
                .onEach { respond ->
                    respond.result?.let { result ->
                        orderInfo.value = result
                        // Time and comment are copied into the singleton so they outlive this
                        // composable and other code can reach them.
                        Variables.instance.futureOrderTime = result.timeWhenLocal
                        Variables.instance.futureOrderComment = result.comment

                        // Start point gets uid 1, every destination point uid 2
                        Variables.instance.bufferedAddressesTo.clear()
                        // The start address is converted to the same type as the destinations so
                        // that one list can hold the whole route, with the start first.
                        Variables.instance.bufferedAddressesTo.add(result.addressFrom.toAddressTo().apply {
                            uid = 1
                        })

                        // apply changes each destination object itself and map returns those same
                        // objects, so the items inside orderInfo carry uid 2 as well.
                        Variables.instance.bufferedAddressesTo.addAll(result.addressTo.map {
                            it.apply {
                                uid = 2
                            }
                        })

                        // The delegated vars cannot be passed as state objects, so each is handed
                        // over as a setter lambda, called in parameter order.
                        updateParams(orderInfo,
                            addressCount,
                            { price = it },
                            { tariff = it },
                            { runtime = it },
                            { payWaitTime = it },
                            { distance = it },
                            { comment = it },
                            { timeWhen = it },
                            { addressFrom.value = it },
                            { addressTo.value = it }
                        )
                    }
                }.handleCatchAndCollect()
        }
    })
    // In preview mode the fields are filled from the default order
    if (LocalInspectionMode.current)
        // This call runs directly in composition, so in inspection mode it repeats on every
        // recomposition.
        updateParams(orderInfo,
            addressCount,
            { price = it },
            { tariff = it },
            { runtime = it },
            { payWaitTime = it },
            { distance = it },
            { comment = it },
            { timeWhen = it },
            { addressFrom.value = it },
            { addressTo.value = it }
        )


    val toastHost = rememberToastHost()
    if (showCancelDialog.value) {
        BrandAlertDialog(
            title = stringResource(R.string.order_cancel_title),
            message = stringResource(R.string.can_u_remove_order),
            positiveButton = BrandAlertDialogButton(stringResource(R.string.yes_mes), TypeBrandAlertDialogButton.TRANSPARENT) {
                // The dialog is hidden before the request starts, so a second tap on "yes" cannot
                // send another cancel.
                showCancelDialog.value = false
                cancelOrder(scope, api, isLoadingCancel, toastHost)
            },
            negativeButton = BrandAlertDialogButton(stringResource(R.string.no_mes), TypeBrandAlertDialogButton.GRAY) { showCancelDialog.value = false },
        ) {
            // Dismissing the dialog from outside its buttons only hides it, like the negative
            // button.
            showCancelDialog.value = false
        }
    }
    BaseDialog(
        title = "Запланированная поездка",
        itemSpacing = 8.dp
    ) {
        item {
            FutureItem(
                imageId = R.drawable.time,
                title = timeWhen,
                desc = "Время подачи автомобиля",
                alternateText = "14.02.2023 13:00",
                itemClick = {
                    val tempTime = timeWhen


                    if (!tempTime.isNullOrEmpty()) {
                        // The change-time sheet opens only once a time is known; while timeWhen is
                        // null or empty the tap does nothing.
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureChangeTime)
                    }
                }
            )
        }
        item {
            FutureItem(
                imageId = R.drawable.location_icon,
                desc = "Адрес подачи автомобиля",
                alternateText = stringResource(R.string.input_address),
                title = "",
                itemClick = {

                }
            )
        }
        item {
            FutureItem(
                imageId = R.drawable.flag_icon,
                desc = stringResource(R.string.end_address_list_history),
                alternateText = stringResource(R.string.input_end_address),
                title = "",
                itemClick = {

                }
            )
        }
        item {
            FutureItem(
                imageId = R.drawable.light_plus_icon,
                desc = stringResource(R.string.add_point_mes),
                title = "",
                alternateText = stringResource(R.string.add_point_mes),
                itemClick = {

                }
            )
        }
        item {
            BaseDivider()
        }
        // Receives the whole order rather than the extracted address strings.
        item {
            AddressesInfo(
                orderFullInfo = orderInfo.value
            )
        }
        item {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                BaseDivider(
                    modifier = Modifier.padding(top = 16.dp)
                )
                // updateParams turns a blank price into "0", so order_price is never formatted
                // with an empty string after loading.
                OrderInfoItem(stringResource(R.string.payment_str), stringResource(R.string.order_price, price))
                BaseDivider()
                OrderInfoItem("Тариф", tariff)
                BaseDivider()
                OrderInfoItem("Дистанция", stringResource(R.string.order_distance, distance))
                BaseDivider()
                OrderInfoItem("Время в пути", stringResource(R.string.order_time, runtime))
                BaseDivider()
                OrderInfoItem("Время платного ожидания", stringResource(R.string.order_time, payWaitTime))
                BaseDivider()
            }
        }
        item {
            FutureItem(
                imageId = R.drawable.comments,
                title = comment.run {
                    // With no comment, the title shows the comment_to_driver resource; otherwise
                    // the comment text is shown.
                    if (this.isNullOrBlank()) {
                        stringResource(R.string.comment_to_driver)
                    } else {
                        this
                    }
                },
                desc = comment.run {
                    if (!this.isNullOrBlank()) {
                        stringResource(R.string.comment_to_driver)
                    } else {
                        this
                    }
                },
                itemClick = {
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureChangeComment)
                }
            )
        }
        // The button only opens the confirmation dialog; the cancel request is sent from the
        // dialog's positive button.
        item {
            BrandButton(
                onClick = {
                    showCancelDialog.value = true
                },
                modifier = Modifier.fillMaxWidth(),
                text = "Отменить заказ",
                containerColor = Color(0xFFDFDFDF),
                contentColor = Color.Black,
                loading = isLoadingCancel.value,
            )
        }
    }
}

/**
 * Copies the current order in orderInfo into the screen's field states through the given setters,
 * in a fixed order. Its only direct state write is addressCount: for example, three destinations
 * give 2, and an empty destination list gives -1.
 */
private fun updateParams(
    orderInfo: MutableState<OrderFullInfo>,
    addressCount: MutableIntState,
    setPrice: (String) -> Unit,
    setTariff: (String) -> Unit,
    setRuntime: (String) -> Unit,
    setPayWaitTime: (String) -> Unit,
    setDistance: (String) -> Unit,
    setComment: (String?) -> Unit,
    setTimeWhen: (String?) -> Unit,
    setAddressFrom: (String) -> Unit,
    setAddressTo: (String) -> Unit
) {

    addressCount.intValue = orderInfo.value.addressTo.size - 1
    orderInfo.value.price.run {
        // A price of "" or "   " is shown as "0"; any other text is passed through unchanged.
        if (isBlank()) setPrice("0")
        else setPrice(this)
    }
    setTariff(orderInfo.value.classAutoName)
    setRuntime(orderInfo.value.runtime)
    setPayWaitTime(orderInfo.value.payTimeWait)
    setDistance(orderInfo.value.kmInternal)
    setComment(orderInfo.value.comment)
    setTimeWhen(orderInfo.value.timeWhenLocal)
    setAddressFrom(orderInfo.value.addressFrom.addressExt)
    // Only the last destination is shown as the target address; an empty destination list gives
    // "".
    setAddressTo(orderInfo.value.addressTo.lastOrNull()?.addressExt ?: "")
}

/**
 * Sends the cancel request for ORDER_ID_TO_OPEN in the given scope and reports the outcome through
 * the sheet state or a toast. The scope comes from rememberCoroutineScope, so the request is
 * cancelled if the screen leaves composition.
 */
private fun cancelOrder(
    scope: CoroutineScope,
    apiUtils: ApiUtilsFactory,
    isLoading: MutableState<Boolean>,
    toastHost: ToastHost
) {
    scope.launch {
        // With a blank id nothing happens and the loading flag is never set.
        if (Variables.instance.ORDER_ID_TO_OPEN.isNotBlank()) {
            isLoading.value = true
            apiUtils.cancelOrder(Variables.instance.ORDER_ID_TO_OPEN)
                .onEach { respond ->
                    isLoading.value = false
                    if (respond.isSuccess) {
                        // On success the screen is replaced by the addresses-history sheet.
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuAddressesHistory)
                    } else {
                        // On failure the screen stays open and shows the response's error message.
                        toastHost.show(
                            message = respond.getErrorMessage(),
                        )
                    }
                }
                .handleCatchAndCollect {
                    // This block clears the flag too, so the spinner is not left on in the cases
                    // handleCatchAndCollect routes here.
                    isLoading.value = false
                }
        }
    }
}
