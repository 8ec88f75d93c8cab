/*
 * Builds the order configuration dialog in Compose and decides what a create-order tap does.
 * ConfigOrderInfo reads state from OrderViewModel LiveData and the Variables singleton, loads the
 * addresses and client options once in a LaunchedEffect, and derives display flags such as the
 * seat count, tab visibility and whether city names are shown. It then fills a BaseDialog with
 * rows for addresses, tabs, prices or placeholders, the child seats and the create block. The same
 * MutableState objects are passed to helper composables and to createOrderClick, so they all see
 * one shared copy. Sheet changes go through SyncProtoRes posts, and most routes also set
 * BACK_STACK to ConfigOrder.
 */
package com.alrato.full.screens.order

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alrato.full.base.BaseActivity
import com.alrato.full.clearAddress
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.brand.BrandText
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberCacheUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.models.OrderViewModel
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.order.autodrawer.DrawAutoLoading
import com.alrato.full.theme.COLOR_E8
import com.alrato.full.R
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.data.api.options.ClientOptions
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.utils.modules.LogUtils
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.utils.AppMetrics
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import ru.alrato.api.canShowDialogAddCard
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.ChildSeatItem
import ru.alrato.api.data.api.PriceData
import ru.alrato.api.data.api.options.AdditionalField
import ru.alrato.api.utils.modules.ApiUtilsFactory

// ConfigOrderInfo screen: it loads the order state, reacts to the address and seat
// selections, and lays out the order dialog's content.
@Composable
fun ConfigOrderInfo(baseActivity: BaseActivity, searchModel: SearchModel) {
    val toastHost = rememberToastHost()
    val utilsFactory = rememberApiUtils()
    // Starts empty and is shared with the lifecycle observer, the price items and both seat items,
    // which write or read it.
    val amountPage = remember { mutableStateOf("") }
    val orderViewModel: OrderViewModel = viewModel()
    val prices by orderViewModel.prices.observeAsState(initial = persistentListOf())
    // Starts true, so the price placeholders show and createOrderClick ignores taps until one of
    // the helpers it is passed to sets it to false.
    val isLoading = remember { mutableStateOf(true) }
    val showPlannedText = remember { mutableStateOf(false) }
    val isPreview = LocalInspectionMode.current

    val showErrorDialog = remember { mutableStateOf(false) }

    val paymentOptions = remember { mutableStateOf(ClientOptions.DEFAULT) }
    val cacheUtils = rememberCacheUtils()
    val centeredAddresses = remember { mutableStateOf("") }
    val toAddress = remember { mutableStateOf(AddressTo.DEFAULT) }
    val carProps by Variables.getInstance().CAR_RUNTIME.observeAsState(
        initial = ""
    )

    val localContext = LocalContext.current
    // Read once on first composition: remember has no key, so later changes in Variables reach
    // this state only if something writes it.
    val paramsSet = remember { mutableStateOf(Variables.getInstance().isParamsSet()) }

    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        launch { }
        searchModel.upLoadAddressesDescription()
        // Takes the options already cached in Variables; the request further down does not write
        // to this state.
        paymentOptions.value = Variables.getInstance().CLIENT_OPTIONS
        centeredAddresses.value = ""
        val toAddressList = Variables.getInstance().ADDRESSES_TO_LIST
        LogUtils.saveLog("Config_Order_Info_addr", toAddressList.joinToString { it.address })
        // The last entry in ADDRESSES_TO_LIST is the destination and the ones before it are stops.
        // With three entries, two stops remain and the plural string gets the count 2. With two
        // entries, the one stop's addressExt is shown. With fewer than two, the centre text stays
        // empty.
        if (toAddressList.size >= 2) {
            val modifyList = toAddressList.toMutableList()
            modifyList.removeAt(modifyList.lastIndex)
            val addressStr = if (modifyList.size == 1) modifyList.first()
                .addressExt else localContext.resources.getQuantityString(
                R.plurals.address_count_plur, modifyList.size, modifyList.size
            )

            centeredAddresses.value = addressStr
        }
        // An empty list falls back to AddressTo.DEFAULT, so the address fields read later are
        // never taken from a missing entry.
        toAddress.value = toAddressList.lastOrNull() ?: AddressTo.DEFAULT
        // Each emitted options value is passed to writeClientOptions together with the context and
        // the cache utilities.
        utilsFactory.getClientOptions()
            .onEach { options -> writeClientOptions(options, localContext, cacheUtils) }
            .handleCatchAndCollect()
    }

    // Kept as a State rather than delegated, because createOrder and OrderCreateBlock read its
    // value later instead of the value at this composition.
    val orderCreateIsLoading = Variables.getInstance().ORDER_CREATE_IS_LOADING.observeAsState(false)
    val mustCreateOrderManually by Variables.getInstance().MUST_CREATE_ORDER_MANUALLY.observeAsState(false)

    // The order's additional fields. It is passed to the lifecycle observer, the seat items and the
    // create block, which read or fill it.
    val itemsList = remember { mutableStateListOf<AdditionalField?>() }
    val showCreatePopup = remember { mutableStateOf(false) }
    val showSeatSelector = remember { mutableStateOf(false) }
    // The OK button sets openPlannedOrder and switches the bottom sheet to the address history
    // menu.
    if (showPlannedText.value) {
        BrandAlertDialog(title = stringResource(
            id = R.string.order_planned,
            Variables.getInstance().formattedSubTextTimeWhen
        ), message = stringResource(id = R.string.order_planned_body), positiveButton = BrandAlertDialogButton(
            text = stringResource(id = R.string.ok_mes),
            type = TypeBrandAlertDialogButton.GRAY
        ) {
            Variables.getInstance().openPlannedOrder = true
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuAddressesHistory)
        })
    }

    // Both the OK button and the dismiss lambda clear the flag, so the dialog closes either way.
    if (showErrorDialog.value) {
        BrandAlertDialog(title = stringResource(
            id = R.string.sorry
        ), message = stringResource(id = R.string.sorry_body), positiveButton = BrandAlertDialogButton(
            text = stringResource(id = R.string.ok_mes),
            type = TypeBrandAlertDialogButton.GRAY
        ) {
            showErrorDialog.value = false
        }) {
            showErrorDialog.value = false
        }
    }
    val scope = rememberCoroutineScope()
    val selectedPriceState = Variables.getInstance().SELECTED_PRICE_STATE.observeAsState()

    // -1 is the value until the LiveData emits, meaning no seat has been chosen yet.
    val firstChildId = Variables.getInstance().selectedFirstChildId.observeAsState(-1)
    val secondChildId = Variables.getInstance().selectedSecondChildId.observeAsState(-1)


    val childs = Variables.getInstance().childSeat.observeAsState(initial = emptyList())


    val canShowTab by orderViewModel.canShowTab.observeAsState(false)
    val context = LocalContext.current
    // The order request is made from composition when the flag is raised. The flag is cleared at
    // once, so a recomposition before the next frame does not send the order again.
    if (mustCreateOrderManually) {
        createOrder(
            scope,
            orderCreateIsLoading,
            showCreatePopup,
            utilsFactory,
            firstChildId,
            secondChildId,
            childs,
            selectedPriceState,
            orderViewModel,
            toastHost,
            showPlannedText,
            context
        )
        // This is a direct assignment, not postValue, so the flag is already false when the next
        // recomposition reads it. Composition runs on the main thread, which this LiveData setter
        // needs.
        Variables.getInstance().MUST_CREATE_ORDER_MANUALLY.value = false
    }
    val lifecycleOwner = LocalLifecycleOwner.current.lifecycle

    val image by Variables.getInstance().SELECTED_PAYMENT_METHOD_IMAGE_STATE.observeAsState("")

    // observeOrderLifecycle is the last expression, so it must return the DisposableEffectResult.
    // The effect is disposed and run again whenever the lifecycle object changes.
    DisposableEffect(lifecycleOwner) {
        observeOrderLifecycle(
            lifecycleOwner,
            scope,
            itemsList,
            isPreview,
            baseActivity,
            amountPage,
            isLoading,
            context,
            firstChildId,
            secondChildId,
            showSeatSelector,
            localContext,
            childs,
            selectedPriceState
        )
    }
    val seat1 by orderViewModel.seat1.observeAsState(initial = "")
    val seat2 by orderViewModel.seat2.observeAsState(initial = "")

    val selectedTabIndex by Variables.getInstance().selectedTabAsLiveData.observeAsState(0)
    val firstHasError by Variables.getInstance().selectedFirstChildHasError.observeAsState(false)
    val secondHasError by Variables.getInstance().selectedSecondChildHasError.observeAsState(false)

    // Rerun whenever seat1 or seat2 changes. Example: seat1 "A" and seat2 "" give 1.
    val seatsCount by produceState(initialValue = 0, seat1, seat2) {
        value = if (seat1.isBlank() && seat2.isBlank()) 0 // Оба пустые
        else if (seat1.isNotBlank() && seat2.isNotBlank()) 2 // Оба заполнены
        else 1 // Заполнено только одно
    }

    // Tabs are shown only when loading has finished and the view model allows them. derivedStateOf
    // reads the underlying States, so it updates without remember keys.
    val showCatList by remember {
        derivedStateOf {
            !isLoading.value && canShowTab
        }
    }
    // True on tab index 1 with no seat chosen. createOrderClick then opens the seat selector
    // first.
    val mustShowSeat by remember {
        derivedStateOf {
            selectedTabIndex == 1 && seatsCount < 1
        }
    }

    // The keys are read on each recomposition, and the block runs again only when one of them
    // differs from the previous run. Cities are shown only when the cleaned origin and destination
    // city names differ.
    val needShowCities by produceState(
        initialValue = false,
        Variables.getInstance().ADDRESS_FROM.address,
        toAddress.value.address,
        Variables.getInstance().ADDRESS_FROM.cityName,
        toAddress.value.cityName
    ) {
        // 1. Сначала логируем исходные данные
        LogUtils.saveLog(
            "needShowCities",
            "ADDRESS_FROM.cityName = [${Variables.getInstance().ADDRESS_FROM.cityName}], " + "toAddress.cityName = [${toAddress.value.cityName}]"
        )

        // 2. Получаем значения для сравнения
        val city2raw = toAddress.value.cityName.ifBlank {
            // Ищем безопасно, не падать, если второго элемента нет
            if (toAddress.value.fullAddress.size > 1) toAddress.value.fullAddress[1] else ""
        }

        // If the destination cityName is blank, the second fullAddress entry is used instead.
        // Example: cityName "" with fullAddress ["street", "town"] compares "town" after cleaning.
        val city2 = city2raw.clearAddress()
        val city1 = Variables.getInstance().ADDRESS_FROM.cityName.clearAddress()


        // 3. Сравниваем очищенные значения
        val differentCity = city1 != city2

        // 4. Применяем итоговый результат
        value = differentCity
    }



    BaseDialog(
        modifier = Modifier.onGloballyPositioned { coordinates ->
            val dialogHeight = coordinates.size.height
            // The margin is 90% of the dialog height in pixels. A 1000 px dialog gives 900.
            val mapMargin = dialogHeight - (dialogHeight * .1f)
            // The margin is posted only while a sheet category is saved, that is, when it is not
            // None.
            if (Variables.getInstance().SAVED_CURRENT_SHEET_CATEGORY != BottomSheetEnums.None) {
                MapSaves.getInstance().MAP_BOTTOM_MARGIN.postValue(
                    mapMargin
                )
            }
        }, onBack = remember(orderViewModel) {
            {
                // The remembered lambda is kept until orderViewModel changes. Back switches the
                // view model to its all-tab state.
                orderViewModel.changeToTabAll()
            }
        },
        title = "",
        itemSpacing = 8.dp,
        horizontalPadding = 0.dp,
        topPadding = 0.dp,
        bottomPadding = 0.dp
    ) {
        item {
            TopAddressesInfo(
                Variables.getInstance().ADDRESS_FROM.addressWithoutCity,
                toAddress.value.addressWithoutCity,
                cityFrom = if (needShowCities) Variables.getInstance().ADDRESS_FROM.getCityNameClean() else "",
                cityTo = if (needShowCities) toAddress.value.getCityNameClean() else "",
                centered = centeredAddresses.value,
                time = carProps,
                onClick = remember {
                    {
                        // With two or more destination entries, the multi-address editor opens;
                        // otherwise the single address picker opens. Both routes set BACK_STACK so
                        // the sheet can return here.
                        if (Variables.getInstance().ADDRESSES_TO_LIST.size >= 2) {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.MultiAddressInput)
                        } else {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
                        }
                        SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
                    }
                })
        }

        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = (if (showCatList) 12 else 0).dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AnimatedVisibility(visible = showCatList) {
                    OrderTabs(orderViewModel, selectedTabIndex, image)
                }
            }
        }

        item {
            if (isLoading.value) {
                // Заглушки, пока тарифы загружаются
                Row(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Three placeholders of equal width fill the row while prices load.
                    DrawAutoLoading(1, Modifier.weight(1f))
                    DrawAutoLoading(6, Modifier.weight(1f))
                    DrawAutoLoading(8, Modifier.weight(1f))
                }
            } else {
                if (prices.isEmpty()) {
                    // With no prices, this empty box keeps the row at least 100 dp wide and 80 dp
                    // high.
                    Box(
                        modifier = Modifier
                            .widthIn(min = 100.dp)
                            .height(80.dp)
                    )
                } else {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        LazyRow {
                            // ConfigOrderInfoItem returns a function, which is called here with
                            // the item scope and the index.
                            items(prices.size) { index ->
                                ConfigOrderInfoItem(prices, context, scope, selectedPriceState, amountPage)(this, index)
                            }
                        }
                    }
                }
            }
        }

        item {
            DawAutoSwitch()
        }

        item {
            // The seat row appears only when at least one seat text is non-blank.
            if (!(seat1.isBlank() && seat2.isBlank())) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LazyRow(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        item {
                            // The label joins without a space before the unit. Two seats give
                            // "Кресло 2шт:".
                            BrandText("Кресло " + seatsCount + "шт:", fontSize = 12)
                        }
                        item {
                            FirstChildSeatItem(
                                isLoading,
                                scope,
                                firstChildId,
                                secondChildId,
                                localContext,
                                isPreview,
                                baseActivity,
                                context,
                                childs,
                                selectedPriceState,
                                seat1,
                                firstHasError,
                                itemsList,
                                amountPage,
                                showSeatSelector
                            )
                        }
                        item {
                            SecondChildSeatItem(
                                isLoading,
                                scope,
                                firstChildId,
                                secondChildId,
                                localContext,
                                isPreview,
                                baseActivity,
                                context,
                                childs,
                                selectedPriceState,
                                seat2,
                                secondHasError,
                                itemsList,
                                amountPage,
                                showSeatSelector
                            )
                        }
                    }
                    // Кнопка добавления кресла, пока выбрано меньше двух
                    if (seatsCount != 2) {
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .background(COLOR_E8, RoundedCornerShape(8.dp))
                                .clip(RoundedCornerShape(8.dp))
                                .clickable(enabled = !isLoading.value) {
                                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
                                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectChildSeat)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(R.drawable.baseline_add_24),
                                contentDescription = null
                            )
                        }
                    }
                }
            }
        }

        item {
            // Receives the states that createOrderClick takes, plus paramsSet.
            OrderCreateBlock(
                itemsList,
                context,
                mustShowSeat,
                image,
                isLoading,
                prices,
                orderCreateIsLoading,
                scope,
                firstChildId,
                secondChildId,
                childs,
                selectedPriceState,
                utilsFactory,
                orderViewModel,
                toastHost,
                showErrorDialog,
                showCreatePopup,
                showPlannedText,
                paramsSet
            )
        }

        item {
            // Adds a small gap at the bottom of the dialog list.
            Spacer(Modifier.padding(4.dp))
        }
    }
}

/**
 * Chooses the icon by a case-insensitive match on the method name, so "VISA" shows the visa icon.
 * When canShowCardPayment is true, the name is replaced and the card-not-access icon is shown
 * instead. Unknown names fall back to the cash icon.
 */
@Composable
internal fun DrawPaymentIcon(paymentMethodImage: String, size: Dp = 24.dp) {
    var mutablePaymentType = paymentMethodImage
    if (Variables.instance.canShowCardPayment) {
        // This string is lowercased here and again in the branch label, so it matches the branch
        // label below after the second lowercase in the when.
        mutablePaymentType = "CARD_NOT_ACCESS".lowercase()
    }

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
internal fun createOrderClick(
    isLoading: MutableState<Boolean>,
    additionalFields: SnapshotStateList<AdditionalField?>,
    mustShowSeat: Boolean,
    paymentMethodImage: String,
    prices: ImmutableList<PriceData>,
    showErrorDialog: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    orderCreateIsLoading: State<Boolean?>,
    orderIsCreatingInProgress: MutableState<Boolean>,
    apiUtilsFactory: ApiUtilsFactory,
    firstChildId: State<Int>,
    secondChildId: State<Int>,
    childSeats: State<List<ChildSeatItem>>,
    selectedPrice: State<PriceData?>,
    orderViewModel: OrderViewModel,
    toastHost: ToastHost,
    showDialogOrderIsPlanned: MutableState<Boolean>,
    context: Context,
) {
    // Ignores clicks while the prices load, so nothing is posted and no order is placed twice.
    if (isLoading.value) return
    // Only the first matching branch runs. Example: with tab 1, no seat and non-empty additional
    // fields, the tap opens only the seat sheet. The fields sheet comes on a later tap, once a
    // seat is picked.
    when {
        mustShowSeat -> {
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectChildSeat)
        }
        // The add-card sheet opens only when skipping is not allowed, the method is not corp, and
        // the cached card list passes canShowDialogAddCard. Unlike the other routes, this one does
        // not set BACK_STACK.
        !Variables.instance.CAN_SKIP_ADD_CARD &&
            paymentMethodImage != "corp" &&
            Variables.instance.CLIENT_OPTIONS.toCardDataList().canShowDialogAddCard()
        -> {
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.FormAddCard)
        }
        additionalFields.isNotEmpty() -> {
            // Here the sheet is posted before BACK_STACK, the reverse of the seat route above.
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.AdditionalFieldsScreen)
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
        }
        // With no prices loaded the click only shows the error dialog and creates no order.
        prices.isEmpty() -> {
            showErrorDialog.value = true
        }
        else -> {
            // The metric event is recorded just before the order request starts, and only on this
            // branch.
            AppMetrics.ConfigOrderInfo.onCreateOrderCash()
            createOrder(
                coroutineScope,
                orderCreateIsLoading,
                orderIsCreatingInProgress,
                apiUtilsFactory,
                firstChildId,
                secondChildId,
                childSeats,
                selectedPrice,
                orderViewModel,
                toastHost,
                showDialogOrderIsPlanned,
                context,
            )
        }
    }
}

@Preview
@Composable
private fun ConfigOrderInfoPreview() {
    // The preview renders only the theme, with empty content.
    AndroidTheme {}
}
