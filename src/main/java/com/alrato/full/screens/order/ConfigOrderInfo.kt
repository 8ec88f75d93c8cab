/*
 * Builds the order options and order payload from the app-wide Variables singleton and the child
 * seat state, loads tariff prices, sends orders, and draws the order configuration pieces: tabs,
 * child seat rows and the order action row. Selected seat ids and price state pass through
 * createOrderOptions, which feeds either preload (price loading) or createOrderData and then
 * createOrder (the API call). Sheet navigation goes through SyncProtoRes LiveData values posted
 * from click handlers. ORDER_CREATE_IS_LOADING is posted true before the request starts, and the
 * block given to handleCatchAndCollect posts it false. observerPreload reruns on every ON_RESUME
 * and after a seat is removed; removal first posts -1 for that seat id.
 */
package com.alrato.full.screens.order

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.alrato.full.R
import com.alrato.full.base.BaseActivity
import com.alrato.full.components.SeatSubitem
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.tabs.TabItem
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.models.OrderViewModel
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_SELECTABLE
import com.alrato.full.unparsePhone
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alrato.api.canShowDialogAddCard
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.ChildSeatItem
import ru.alrato.api.data.api.OrderOptions
import ru.alrato.api.data.api.PriceData
import ru.alrato.api.data.api.options.AdditionalField
import ru.alrato.api.data.api.order.OrderData
import ru.alrato.api.data.api.order.OrderDataImpl
import ru.alrato.api.utils.modules.ApiUtilsFactory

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

    // The state is read once, on the IO dispatcher, and every later step works on that list.
    val currentChildSeats = childSeats.value

    // The first item whose classAuto equals the price's class is chosen; the autoclass argument is
    // used only when the price or its class is null. Only seats with count above zero are kept.
    // Example: price null, autoclass 3, items of class 2 and 3 gives the class-3 item's seats.
    val childSeatList = (currentChildSeats
        .find { childSeatItem ->
            val classAuto =
                price.value?.classAuto ?: autoclass
            // With both the price class and autoclass null no item matches, so the seat list is
            // empty and both seat ids below come out null.
            classAuto != null && childSeatItem.classAuto == classAuto
        }?.childSeat ?: emptyList())
        .filter { childSeat -> childSeat.count > 0 }


    val firstChildSeatModel =
        childSeatList.find { childSeat ->
            childSeat.id == firstSeat
        }

    // The id is null when the selected id is not in the filtered list, for example a seat whose
    // count is zero.
    val firstChildSeat = firstChildSeatModel?.id

    // The second slot requires count above 1, so a seat type with count 1 can fill only the first
    // slot. A type with count 2 can fill both.
    val secondChildSeatList =
        childSeatList.filter { childSeat -> childSeat.count > 1 }

    val secondChildSeatModel =
        secondChildSeatList.find { childSeat ->
            childSeat.id == secondSeat
        }

    val secondChildSeat = secondChildSeatModel?.id

    // The zone is taken from Variables as is and passed through unchanged.
    val childSeatZone = Variables.getInstance().getChildSeatZone()

    // Arguments are positional, so their order must match OrderOptions. The class sent is the
    // autoclass argument, even when the seats were picked by the price's class.
    OrderOptions(
        autoclass,
        firstChildSeat,
        secondChildSeat,
        childSeatZone
    )
}

/**
 * Reads every field of the order from Variables, the deep-link storage and the given states on the
 * IO dispatcher. The same OrderData is later passed to handleCreateOrder.
 */
private suspend fun createOrderData(
    firstId: State<Int>,
    secondId: State<Int>,
    childSeats: State<List<ChildSeatItem>>,
    price: State<PriceData?>,
): OrderData = withContext(Dispatchers.IO) {

    // Each destination is converted with toAddressTo in list order; an empty list sends no
    // destinations.
    val addressesTo = Variables.getInstance().ADDRESSES_TO_LIST.map { it.toAddressTo() }

    // The selected price's class takes priority over SELECTED_CLASS_AUTO, and this value becomes
    // the fallback class in createOrderOptions.
    val autoclass = Variables.getInstance().SELECTED_PRICE?.classAuto ?: Variables.getInstance().SELECTED_CLASS_AUTO

    val paymentMethod = Variables.getInstance().selectedPaymentMethod

    // hasTrip runs on the Main dispatcher; the rest of the block then continues on IO.
    val hasTrip = withContext(Dispatchers.Main) { hasTrip() }

    // first() suspends until the LiveData behind the flow holds a value, so an unset flag keeps
    // the order waiting here.
    val deepLinkOrderDataNotZero = SyncProtoRes.DEEP_LINK_ORDER_DATA_NOT_ZERO.asFlow().first()

    // source is empty when the deep-link flag is false. Otherwise it is the clientId of the stored
    // deep-link data, which is read only in that branch.
    val externalId = if (!deepLinkOrderDataNotZero) {
        ""
    } else {
        val deepLinkOrderData = SyncProtoRes.DEEP_LINK_ORDER_DATA.asFlow().first()
        deepLinkOrderData.clientId
    }

    val addressFrom = Variables.getInstance().ADDRESS_FROM

    val selectedTimeWhen = Variables.getInstance().SELECTED_TIME_WHEN

    // The seats are chosen using the price state passed in, while the class fallback comes from
    // Variables.
    val order = createOrderOptions(firstId, secondId, childSeats, price, autoclass)

    val name = Variables.getInstance().SELECTED_ANOTHER_PERSON?.name

    // The chain is null if no other person is selected or that person has no phone. Otherwise the
    // phone goes through unparsePhone and then toString.
    val phone =
        Variables.getInstance().SELECTED_ANOTHER_PERSON?.phone?.unparsePhone()?.toString()

    val selectedTimeWhenString = Variables.getInstance().selectedTimeWhenString

    val additionalFields = Variables.getInstance().ADDITIONAL_FIELDS

    // hasTrip goes out as "Y" or "N". The phone is null when no other person is selected.
    OrderData(
        type = 1,
        addressFrom = addressFrom,
        addressTo = addressesTo,
        timeWhen = selectedTimeWhen,
        options = order,
        duration = null,
        calculationId = paymentMethod,
        otherPersonPhone = phone,
        otherPersonName = name,
        timeWhenString = selectedTimeWhenString,
        additionalFields = additionalFields,
        tripOnTolls = if (hasTrip) "Y" else "N",
        source = externalId
    )
}

/**
 * Loads the tariffs and prices for the current route: reports the pickup point, takes the
 * additional fields of the selected payment method, marks whether order parameters are set, and
 * loads the prices with the options of the selected tariff and child seats. The callers pass -1 as
 * selectedPathIndex, which leaves the route choice to processData.
 */
internal suspend fun preload(
    additionalFields: MutableList<in AdditionalField>,
    isInPreviewMode: Boolean,
    baseActivity: BaseActivity,
    runtimeText: MutableState<String>,
    isLoading: MutableState<Boolean>,
    ctx: Context?,
    selectedFirst: State<Int>,
    selectedSecond: State<Int?>,
    canShowDot: MutableState<Boolean>,
    context: Context?,
    childSeats: State<List<ChildSeatItem?>?>,
    selectedPrice: State<PriceData?>,
    selectedTariff: Int?,
    selectedPathIndex: Int = -1,
) {
    // In preview mode nothing is sent, cleared or loaded.
    if (isInPreviewMode) return
    sendAddressFrom(isInPreviewMode, baseActivity)
    // Clearing before addAll replaces the list's contents, and callers keep the same list
    // instance. The source is ADDITIONAL_FIELDS_BIG, not the ADDITIONAL_FIELDS sent with the
    // order.
    additionalFields.clear()
    additionalFields.addAll(Variables.getInstance().ADDITIONAL_FIELDS_BIG)
    canShowDot.value = Variables.getInstance().isParamsSet()
    // createOrderOptions needs non-null types, so a null second id becomes -1 and null seat items
    // are dropped. These mutableStateOf wrappers are one-off snapshots that nothing observes.
    val options = createOrderOptions(
        selectedFirst,
        mutableStateOf(selectedSecond.value ?: -1),
        mutableStateOf(childSeats.value.orEmpty().filterNotNull()),
        selectedPrice,
        selectedTariff
    )
    // The first non-null of context and ctx is used, with baseActivity as the last fallback.
    loadCars(runtimeText, baseActivity, isLoading, context ?: ctx ?: baseActivity, options)
}

/**
 * Sends the order built from the current choices; handleCreateOrder reports the result. Nothing
 * is sent while an order is already being created.
 */
internal fun createOrder(
    scope: CoroutineScope,
    orderCreateIsLoading: State<Boolean?>,
    orderIsCreatingInProgress: MutableState<Boolean>,
    apiUtils: ApiUtilsFactory,
    firstId: State<Int>,
    secondId: State<Int>,
    childSeats: State<List<ChildSeatItem>>,
    price: State<PriceData?>,
    orderViewModel: OrderViewModel,
    toastHost: ToastHost,
    showDialogOrderIsPlanned: MutableState<Boolean>,
    context: Context,
) {
    // The guard reads the passed state. The posted flag reaches observers only after postValue
    // delivers it on the main thread.
    if (orderCreateIsLoading.value == true) return
    Variables.getInstance().ORDER_CREATE_IS_LOADING.postValue(true)
    // The local flag is set synchronously, unlike the posted one, so it takes effect in the
    // current composition.
    orderIsCreatingInProgress.value = true
    scope.launch {
        // The payload is built inside the coroutine. The choices are read when it runs, not when
        // the button was tapped.
        val data = createOrderData(firstId, secondId, childSeats, price)
        apiUtils.createOrder(OrderDataImpl(data))
            .onEach {
                handleCreateOrder(it, orderViewModel, data, toastHost, showDialogOrderIsPlanned, context, orderIsCreatingInProgress)
            }
            .handleCatchAndCollect {
                // Both the local and the shared loading flags are reset in this block.
                orderIsCreatingInProgress.value = false
                Variables.getInstance().ORDER_CREATE_IS_LOADING.postValue(false)
            }
    }
}

// Runs the price preload every time the lifecycle reaches ON_RESUME; the observer is removed on
// dispose.
internal fun DisposableEffectScope.observeOrderLifecycle(
    lifecycle: Lifecycle,
    scope: CoroutineScope,
    additionalFields: SnapshotStateList<AdditionalField?>,
    isInPreviewMode: Boolean,
    baseActivity: BaseActivity,
    runtimeText: MutableState<String>,
    isLoading: MutableState<Boolean>,
    ctx: Context,
    selectedFirst: State<Int>,
    selectedSecond: State<Int>,
    canShowDot: MutableState<Boolean>,
    context: Context,
    childSeats: State<List<ChildSeatItem>>,
    selectedPrice: State<PriceData?>,
): DisposableEffectResult {
    // Every ON_RESUME launches a separate coroutine in scope; all other events are ignored.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            scope.launch {
                observerPreload(
                    additionalFields, isInPreviewMode, baseActivity, runtimeText, isLoading, ctx,
                    selectedFirst, selectedSecond, canShowDot, context, childSeats, selectedPrice
                )
            }
        }
    }
    // A lifecycle that is already resumed delivers ON_RESUME to a newly added observer, so a
    // preload also runs right after the observer is registered.
    lifecycle.addObserver(observer)
    // The returned result is what the enclosing DisposableEffect calls on dispose.
    return DisposeObserverResult(lifecycle, observer)
}

// The "Такси" and "С детьми" tabs above the tariffs.
@Composable
fun AnimatedVisibilityScope.OrderTabs(
    orderViewModel: OrderViewModel,
    selectedTabIndex: Int,
    paymentMethodImage: String,
) {
    Row(
        modifier =
        Modifier
            .selectableGroup(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The comparison is against OrderViewModel.TAB_ALL, so any other index leaves this tab
        // unselected.
        val isFirstTabSelected = selectedTabIndex == OrderViewModel.TAB_ALL
        TabItem(
            text = "Такси",
            isSelected = isFirstTabSelected,
            onClick = remember(orderViewModel) { ChangeToTabAllAction(orderViewModel) }
        )
        // The 20.dp gap sits between the tabs even while the child tab is hidden.
        Spacer(Modifier.width(20.dp))
        // Child tab stays visible unless child seats are unavailable for a corporate or work order
        val isEstimationChildSeatAvailable = Variables.instance.ESTIMATION_PRICE.let { it == null || it.childSeatAvailable } ||
                !listOf("corp", "work").contains(paymentMethodImage)
        // The child tab is hidden only when both of these hold: the estimation says child seats
        // are unavailable and the payment image is "corp" or "work".
        AnimatedVisibility(
            visible = isEstimationChildSeatAvailable
        ) {
            ChildTab(
                orderViewModel = orderViewModel,
                selectedTabIndex = selectedTabIndex
            )
        }
    }
}

/**
 * Needs the AnimatedVisibilityScope receiver, which the AnimatedVisibility content in OrderTabs
 * provides.
 */
@Composable
private fun AnimatedVisibilityScope.ChildTab(
    orderViewModel: OrderViewModel,
    selectedTabIndex: Int
) {
    val isChildTabSelected = selectedTabIndex == OrderViewModel.TAB_CHILD
    TabItem(
        text = "С детьми",
        isSelected = isChildTabSelected,
        onClick = remember(orderViewModel) { ChangeToTabChildAction(orderViewModel) }
    )
}

/**
 * The row for the first child seat. Tapping it opens the seat-selection sheet; removing it clears
 * the first seat id and reloads prices.
 */
@Composable
fun LazyItemScope.FirstChildSeatItem(
    isLoading: MutableState<Boolean>,
    scope: CoroutineScope,
    firstChildId: State<Int>,
    secondChildId: State<Int>,
    ctx: Context,
    isInPreviewMode: Boolean,
    baseActivity: BaseActivity,
    context: Context,
    childSeats: State<List<ChildSeatItem>>,
    selectedPrice: State<PriceData?>,
    firstChildText: String,
    hasError: Boolean,
    additionalFields: SnapshotStateList<AdditionalField?>,
    runtimeText: MutableState<String>,
    canShowDot: MutableState<Boolean>,
) {
    // While prices load the seat cannot be changed.
    val enabled = !isLoading.value
    // It is remembered without keys, so the same lambda is reused for the life of this
    // composition. BACK_STACK gets ConfigOrder before the current sheet switches.
    val onClick = remember {
        {
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectChildSeat)
        }
    }
    // additionalFields, isLoading, runtimeText and canShowDot are not keys, so the lambda keeps the
    // instances it captured first until one of the listed keys changes.
    val onRemove: () -> Unit = remember(
        scope,
        firstChildId,
        secondChildId,
        ctx,
        isInPreviewMode,
        baseActivity,
        context,
        childSeats,
        selectedPrice,
    ) {
        {
            // -1 is the same value preload substitutes for a missing second seat id, and it
            // matches no seat in createOrderOptions.
            Variables.instance.selectedFirstChildId.postValue(-1)
            scope.launch {
                observerPreload(
                    additionalFields, isInPreviewMode, baseActivity, runtimeText, isLoading, ctx,
                    firstChildId, secondChildId, canShowDot, context, childSeats, selectedPrice
                )
            }
        }
    }
    // enabled follows isLoading, so taps and removal are blocked while prices load.
    SeatSubitem(
        hasError = hasError,
        enabled = enabled,
        title = firstChildText,
        onClick = onClick,
        onRemove = onRemove
    )
}

/**
 * Same as FirstChildSeatItem, but for the second seat id. Only selectedSecondChildId is reset on
 * removal.
 */
@Composable
fun LazyItemScope.SecondChildSeatItem(
    isLoading: MutableState<Boolean>,
    scope: CoroutineScope,
    firstChildId: State<Int>,
    secondChildId: State<Int>,
    ctx: Context,
    isInPreviewMode: Boolean,
    baseActivity: BaseActivity,
    context: Context,
    childSeats: State<List<ChildSeatItem>>,
    selectedPrice: State<PriceData?>,
    secondChildText: String,
    hasError: Boolean,
    additionalFields: SnapshotStateList<AdditionalField?>,
    runtimeText: MutableState<String>,
    canShowDot: MutableState<Boolean>,
) {
    // While prices load the seat cannot be changed.
    val enabled = !isLoading.value
    // Opens the same seat-selection sheet as the first seat row. The sheet is not told which slot
    // is being edited.
    val onClick = remember {
        {
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectChildSeat)
        }
    }
    // additionalFields, isLoading, runtimeText and canShowDot are not keys, so the lambda keeps the
    // instances it captured first until one of the listed keys changes.
    val onRemove: () -> Unit = remember(
        scope,
        firstChildId,
        secondChildId,
        ctx,
        isInPreviewMode,
        baseActivity,
        context,
        childSeats,
        selectedPrice,
    ) {
        {
            // Only the second id is cleared; the first seat stays selected for the price reload
            // that follows.
            Variables.instance.selectedSecondChildId.postValue(-1)
            scope.launch {
                observerPreload(
                    additionalFields, isInPreviewMode, baseActivity, runtimeText, isLoading, ctx,
                    firstChildId, secondChildId, canShowDot, context, childSeats, selectedPrice
                )
            }
        }
    }
    // The error flag and title come from the caller, so both rows render the same SeatSubitem.
    SeatSubitem(
        hasError = hasError,
        enabled = enabled,
        title = secondChildText,
        onClick = onClick,
        onRemove = onRemove
    )
}

// The order action row: payment icon, order button and settings icon.
@Composable
fun LazyItemScope.OrderCreateBlock(
    additionalFields: SnapshotStateList<AdditionalField?>,
    context: Context,
    mustShowSeat: Boolean,
    paymentMethodImage: String,
    isLoading: MutableState<Boolean>,
    prices: ImmutableList<PriceData>,
    orderCreateIsLoading: State<Boolean?>,
    coroutineScope: CoroutineScope,
    firstChildId: State<Int>,
    secondChildId: State<Int>,
    childSeats: State<List<ChildSeatItem>>,
    selectedPrice: State<PriceData?>,
    apiUtils: ApiUtilsFactory,
    orderViewModel: OrderViewModel,
    toastHost: ToastHost,
    showErrorDialog: MutableState<Boolean>,
    orderIsCreatingInProgress: MutableState<Boolean>,
    showDialogOrderIsPlanned: MutableState<Boolean>,
    paramsSet: MutableState<Boolean>,
) {
    // The first matching case sets the label: the chair prompt beats "next" when there are
    // additional fields, which beats the planned-time label. It stays a var because an empty price
    // list replaces it below.
    var text = when {
        mustShowSeat -> "Добавить кресло"
        additionalFields.isNotEmpty() -> context.getString(R.string.next)
        Variables.getInstance().SELECTED_TIME_WHEN != null -> context.getString(R.string.order_add_planed)
        else -> Variables.getInstance().CLIENT_OPTIONS.getButtonText(
            Variables.getInstance().selectedPaymentMethod
        )
    }

    // Holds three parts: a 48.dp payment box and a 48.dp settings box with the weighted order
    // button between them.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .clickable(onClick = remember(paymentMethodImage) {
                    {
                        // The branches are checked in order. The add-card form opens only when
                        // skipping is not allowed, the payment is not "corp" and
                        // canShowDialogAddCard holds; every other case opens payment selection.
                        // Example: no skip, "cash", dialog allowed gives FormAddCard.
                        if (Variables.getInstance().CAN_SKIP_ADD_CARD) {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectPaymentMethod)
                        } else if (paymentMethodImage == "corp") {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectPaymentMethod)
                        } else if (Variables.getInstance().CLIENT_OPTIONS.toCardDataList().canShowDialogAddCard()) {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.FormAddCard)
                        } else {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectPaymentMethod)
                        }
                    }
                }),
            contentAlignment = Alignment.Center
        ) {
            // The remember key is paymentMethodImage, while the Variables flags are read when the
            // click happens.
            DrawPaymentIcon(paymentMethodImage)
        }

        Spacer(Modifier.width(8.dp))

        // While the prices load, the empty-list check is skipped, so the label and isEnabled keep
        // their normal values until loading ends.
        var isEnabled = true
        if (isLoading.value) {
            // Ничего не делаем
        } else if (prices.isEmpty()) {
            // Only an empty, fully loaded price list disables the button and replaces the label
            // with the cannot-create text.
            isEnabled = false
            text = context.getString(R.string.cannot_create_orders)
        }

        // Only the exact, case-sensitive "Заказать такси" is shortened to "Заказать"; other labels
        // pass through. The error colour comes from the empty-list check; the button is enabled
        // once the prices have loaded and shows a spinner while the order is being created.
        BrandButton(
            onClick = remember(mustShowSeat, paymentMethodImage, prices, orderCreateIsLoading, coroutineScope, firstChildId, secondChildId, childSeats, selectedPrice, apiUtils, orderViewModel, toastHost, context) {
                {
                    // isLoading, additionalFields, showErrorDialog, orderIsCreatingInProgress and
                    // showDialogOrderIsPlanned are not keys, so the lambda keeps the instances it
                    // first captured. isEnabled is not passed; createOrderClick sees the empty
                    // case only through prices.
                    createOrderClick(isLoading, additionalFields, mustShowSeat, paymentMethodImage, prices, showErrorDialog, coroutineScope, orderCreateIsLoading, orderIsCreatingInProgress, apiUtils, firstChildId, secondChildId, childSeats, selectedPrice, orderViewModel, toastHost, showDialogOrderIsPlanned, context)
                }
            },
            text = text.replace("Заказать такси", "Заказать", ignoreCase = false),
            isLoading = orderCreateIsLoading.value == true,
            hasError = !isEnabled,
            modifier = Modifier.weight(1f),
            isEnabled = !isLoading.value,
        )

        Spacer(Modifier.width(8.dp))

        // The outer box is the same size as the settings button, so the dot aligned to TopEnd
        // overlaps the button's corner.
        Box(Modifier.size(48.dp), contentAlignment = Alignment.TopStart) {
            // The highlight colour is applied before clip, using the same 14.dp shape, so the
            // background and the ripple area match.
            Box(
                Modifier
                    .size(48.dp)
                    .background(
                        if (paramsSet.value) COLOR_SELECTABLE else Color.Transparent,
                        RoundedCornerShape(14.dp)
                    )
                    .clip(RoundedCornerShape(14.dp))
                    .clickable {
                        // The parameters sheet opens directly; BACK_STACK is not set here, unlike
                        // the seat rows.
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderParams)
                    },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.settings),
                    contentDescription = null,
                    Modifier.size(24.dp)
                )
            }
            // The 8.dp brand-coloured dot appears only together with the highlighted background,
            // since both read paramsSet.
            if (paramsSet.value) {
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .size(8.dp)
                        .background(
                            BRAND_COLOR,
                            RoundedCornerShape(50)
                        )
                )
            }
        }

    }

}

/**
 * The item under the tariff row of the order configuration. Nothing in the app tells what it
 * switches, so it shows nothing (see the README).
 */
@Composable
fun DawAutoSwitch() {
}
