/*
 * Turns the current bottom-sheet state into the composable content to show, and handles the back
 * action by choosing which sheet state to post next. processSheet runs the side effects for a
 * state: it sets the scrim color, resets cached order values and posts the back target into
 * SyncProtoRes.BACK_STACK. Menu, settings and support states are handed to processAppMenu under
 * the same contract. processBackStack reads BACK_STACK and the current state back, applies guards
 * and per-sheet overrides, and posts the result into SyncProtoRes.CURRENT_SHEET_STATE. All state
 * is shared through the SyncProtoRes, Variables, AppVars and MapSaves holders, so a sheet's back
 * target is only right after processSheet has run for that sheet.
 */
package com.alrato.full.screens.main

import android.content.Context
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.alrato.full.base.BaseActivity
import com.alrato.full.controller.MapController
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.BottomSheetEnums.*
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.handleCatch
import com.alrato.full.models.SearchModel
import com.alrato.full.models.SyncModel
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.activeorder.ActiveOrderPickOnMap
import com.alrato.full.screens.activeorder.ActiveOrderSearchCenteredPoint
import com.alrato.full.screens.activeorder.ActiveOrderSelectCenteredPoint
import com.alrato.full.screens.activeorder.ChangeCommentSheet
import com.alrato.full.screens.activeorder.ChangeOrderAddressSearchSheet
import com.alrato.full.screens.activeorder.ChangeOrderAddressesSheet
import com.alrato.full.screens.activeorder.OrderMiniDataSheet
import com.alrato.full.screens.activeorder.OrderSearchDriverSheet
import com.alrato.full.screens.activeorder.OrderWaitRateOldOrderSheet
import com.alrato.full.screens.activeorder.OrderWaitRateSheet
import com.alrato.full.screens.menu.CarrierAndPartnerInfo
import com.alrato.full.screens.menu.CharteringAgreementInfo
import com.alrato.full.screens.menu.FavouriteAddressSelectPointOnMap
import com.alrato.full.screens.menu.PaymentMethodMenuScreen
import com.alrato.full.screens.menu.SettingsAddressesHistory
import com.alrato.full.screens.menu.SettingsAddressesHistoryFullInfo
import com.alrato.full.screens.menu.SettingsFavouriteAddresses
import com.alrato.full.screens.menu.SettingsFavouriteAddressesInfo
import com.alrato.full.screens.menu.SettingsFutureChangeAddress
import com.alrato.full.screens.menu.SettingsFutureChangeComment
import com.alrato.full.screens.menu.SettingsFutureChangeTime
import com.alrato.full.screens.menu.SettingsFutureFullInfo
import com.alrato.full.screens.menu.SettingsProfile
import com.alrato.full.screens.menu.SettingsProfileEnterCode
import com.alrato.full.screens.menu.TransportationOrderScreen
import com.alrato.full.screens.menu.support.SupportProblemsScreen
import com.alrato.full.screens.menu.support.SupportQuestionsScreen
import com.alrato.full.screens.menu.support.SupportScreen
import com.alrato.full.screens.menu.support.SupportWriteMessage
import com.alrato.full.screens.order.AdditionalFieldsParserSheet
import com.alrato.full.screens.order.AdditionalFieldsSheet
import com.alrato.full.screens.order.BottomSheetSearchAddress
import com.alrato.full.screens.order.ConfigOrderInfo
import com.alrato.full.screens.order.MultiAddressInput
import com.alrato.full.screens.order.OrderCarInfoSheet
import com.alrato.full.screens.order.OrderCommentSheet
import com.alrato.full.screens.order.OrderCreatePlannedSheet
import com.alrato.full.screens.order.OrderParamsSheet
import com.alrato.full.screens.order.OrderSearchCenteredPointSheet
import com.alrato.full.screens.order.OrderSelectCenteredPointSheet
import com.alrato.full.screens.order.OrderSelectChildSeatSheet
import com.alrato.full.screens.order.OrderSelectPaymentMethodSheet
import com.alrato.full.screens.order.SheetSelectPointOnMap
import com.alrato.full.screens.order.anotherperson.AnotherPersonFirst
import com.alrato.full.screens.order.anotherperson.AnotherPersonSelect
import com.alrato.full.screens.sheets.FormAddCardSheet
import com.alrato.full.screens.sheets.GiftSheet
import com.alrato.full.screens.sheets.VoiceInputRequireAllowMicroSheet
import com.alrato.full.screens.sheets.VoiceInputSheet
import com.alrato.full.screens.sheets.WebViewSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.data.RateOrderIgnoreInfo
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.LogUtils

/**
 * Black at 70% opacity, used as the dimmed backdrop behind most sheets; the other sheets set
 * Color.Transparent instead.
 */
val DEFAULT_BACKGROUND_COLOR = Color.Black.copy(alpha = 0.7f)

/**
 * Reads the live values from the shared holders. Unset values default to false and None, so a
 * never-set state acts as no loading and an empty back target.
 */
fun processBackStack(context: Context) {
    processBackStack(
        AppVars.instance.SHOW_LOADING_SCREEN.value ?: false,
        Variables.instance.ORDER_CREATE_IS_LOADING.value ?: false,
        SyncProtoRes.CURRENT_SHEET_STATE.value ?: BottomSheetEnums.None,
        SyncProtoRes.BACK_STACK.value ?: BottomSheetEnums.None,
        context
    )
}

/**
 * Decides the next sheet when the user goes back, starting from the stored target and overriding
 * it for some sheets. Example: sheetState OrderMiniData with one active order sets
 * showOrderProgressInfo and posts OrderIsCreated. With no active orders it posts OrderWaitRate, or
 * OrderWaitRateOldOrder when orderRateTypeIsOld is set.
 */
fun processBackStack(
    showFullLoadingScreen: Boolean,
    orderCreateIsLoading: Boolean,
    sheetState: BottomSheetEnums,
    backStack: BottomSheetEnums,
    context: Context
) {
    // These three resets run before every guard, so even a back press that is then ignored clears
    // the selected support problem and selected order.
    Variables.instance.SELECTED_SUPPORT_PROBLEM = null
    Variables.instance.SELECTED_ORDER = null
    AppVars.instance.SELECT_IS_FROM = "t"
    // While the full loading screen is up, back does nothing beyond the resets above.
    if (showFullLoadingScreen) return
    // The body runs only when another order is being created or no order creation is loading.
    // Example: orderCreateIsLoading true and IS_CREATING_ANOTHER_ORDER false skips everything, so
    // nothing is posted and the sheet stays.
    if (SyncProtoRes.IS_CREATING_ANOTHER_ORDER || ! orderCreateIsLoading) {

        // Local copy: every rewrite below only changes the value posted at the end, never the
        // stored BACK_STACK.
        var backStack = backStack
        // The payment menu always returns to the map; its stored target can still be the menu
        // itself after the add-card page.
        if (sheetState == BottomSheetEnums.PaymentMethodMenu) backStack = BottomSheetEnums.None

        LogUtils.saveLog("bt_6524", "backStack = [${backStack}], sheetState = [${sheetState}]")
        // Going back to the empty map, the driver search or the created order ends the
        // another-order flow, so its flag is cleared.
        if (listOf<BottomSheetEnums>(BottomSheetEnums.None ,OrderSearchDriver ,OrderIsCreated).contains(backStack))
            if (SyncProtoRes.IS_CREATING_ANOTHER_ORDER)
            {
                SyncProtoRes.IS_CREATING_ANOTHER_ORDER = false
            }
        if (backStack == BottomSheetEnums.None) {
            if (SyncProtoRes.IS_CREATING_ANOTHER_ORDER)
            {
                SyncProtoRes.IS_CREATING_ANOTHER_ORDER = false
            }
            // Reloads the search model from its cache when back lands on the empty map; skipped if
            // no SearchModel instance exists.
            SearchModel.INSTANCE?.loadFromCache(true)
            // If the order progress view is flagged, back lands on OrderIsCreated instead of the
            // bare map.
            if (SyncProtoRes.showOrderProgressInfo.value == true) {
                backStack = OrderIsCreated
            }
        }
        // Per-sheet exits that act before the generic handling below.
        when (sheetState) {
            BottomSheetEnums.SelectAddress -> {
                // With no destination addresses, the search sheet closes straight to None whatever
                // the target was. The map is recentred on the user only when the target was None,
                // and the early return skips the steps below.
                if (Variables.instance.ADDRESSES_TO_LIST.isEmpty()) {
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
                    if (backStack == BottomSheetEnums.None) {
                        MapSaves.instance.MAP_FAST_MOVE_GEO_POINT.postValue(
                            ApiVariables.userPosition
                        )
                    }
                    return
                }
            }

            BottomSheetEnums.MultiAddressInput -> {
                // An empty address list sends multi-address input back to SelectAddress rather
                // than to its stored target.
                if (Variables.instance.ADDRESSES_TO_LIST.isEmpty()) {
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
                    return
                }
            }

            // The coroutine is launched on IO and not awaited, so the code below runs, and the
            // final post happens, without waiting for it.
            BottomSheetEnums.OrderWaitRate, BottomSheetEnums.OrderWaitRateOldOrder -> {
                // Remember the skipped rating and send it if the order was not rated yet
                CoroutineScope(Dispatchers.IO).launch{
                    // Records the skipped rating for orderIdByLoad first. Then, only if the order
                    // is not yet rated and has a non-blank id, it sends a rating of -1 with an
                    // empty comment. ORDER_WAS_RATED is set on each emitted result, and errors
                    // pass through handleCatch.
                    SyncModel.INSTANCE?.rateOrderRepository?.insert(RateOrderIgnoreInfo(SyncProtoRes.orderIdByLoad,1))
                    if (! SyncProtoRes.ORDER_WAS_RATED && Variables.instance.CURRENT_ORDER_DATA.id.isNotBlank())
                    ApiUtilsFactory.getInstance(context)
                        .rateOrder(Variables.instance.CURRENT_ORDER_DATA.id,-1, "")
                        .onEach {
                            SyncProtoRes.ORDER_WAS_RATED = true
                        }
                        .handleCatch().collect()
                    backStack = BottomSheetEnums.None
                }
            }

            else -> {}
        }

        // Leaving order configuration resets the map bottom margin to 0, drops the saved car
        // patches, allows position changes again and refreshes the deep-link order data.
        if (sheetState == BottomSheetEnums.ConfigOrder) {
            MapSaves.instance.MAP_BOTTOM_MARGIN.postValue(0f)
            MapSaves.instance.YA_MAP_CAR_PATCHES_SAVED_INSTANCE.clear()
            MapSaves.instance.CAN_CHANGE_POSITION.postValue(true)
            SyncProtoRes.updateDeepLinkOrderData()
        }
        // Reached only with a non-empty address list, since the empty case returned above; the map
        // is recentred on the user when the search sheet closes to the bare map.
        if (sheetState == BottomSheetEnums.SelectAddress && backStack == BottomSheetEnums.None) {
            MapSaves.instance.MAP_FAST_MOVE_GEO_POINT.postValue(ApiVariables.userPosition)
        }

        // The mini order sheet ignores its stored target; the outcome depends only on whether
        // active orders exist.
        if (sheetState == BottomSheetEnums.OrderMiniData) {
            if (SyncProtoRes.ACTIVE_ORDERS.isNotEmpty()) {
                SyncProtoRes.showOrderProgressInfo.postValue(true)
                backStack = OrderIsCreated
            } else {
                backStack =
                    if (Variables.instance.orderRateTypeIsOld) OrderWaitRateOldOrder else OrderWaitRate
            }
        }

        // Apart from the two early returns above, this is the only place the next sheet is set.
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(backStack)
    }
}

// Applies the side effects of the sheet state and returns the sheet content
fun processSheet(
    drawerState: DrawerState,
    sheetState: BottomSheetEnums,
    color: MutableState<Color>,
    baseActivity: BaseActivity,
    searchModel: SearchModel,
    backStack: BottomSheetEnums,
    mapController: MapController,
    currentAddress: String,
    fullAddress: String,
    useBackground: Boolean
): @Composable () -> Unit {

    // States that show no sheet, such as None and OrderIsCreated, leave this empty lambda, so
    // nothing is drawn. Early returns and branches that fall through both end by returning result.
    var result:@Composable () -> Unit = {}
            LogUtils.saveLog("testSheet", "sheetState = ${sheetState}")
            // Each call re-runs the chosen branch's side effects (color, posts, resets), so
            // calling again with the same state repeats them.
            when (sheetState) {
                // Returning to the map resets the order-flow caches: the pick-point caller, the
                // other person, the saved price, the auto price class (-1) and the restored-order
                // flag.
                BottomSheetEnums.None, BottomSheetEnums.OrderIsCreated -> {
                    Variables.instance.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF = PickMapPointCaller.FromAddress
                    color.value = Color.Transparent
                    SyncProtoRes.clearValues()
                    Variables.instance.SELECTED_ANOTHER_PERSON = null
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price None")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    Variables.instance.SAVED_PRICE_CLASS_AUTO = -1
                    AppVars.instance.SAVED_ORDER_DATA_RESTORED = false
                    // Reverting the from-address runs on IO and is not awaited, so the sheet is
                    // returned before it completes.
                    CoroutineScope(Dispatchers.IO).launch {
                        Variables.instance.revertAddressFrom()
                    }
                    // OrderIsCreated also turns on the order progress view; the transparent color
                    // was already set above.
                    if (sheetState == BottomSheetEnums.OrderIsCreated) {
                        color.value = Color.Transparent
                        SyncProtoRes.showOrderProgressInfo.postValue(true)
                    }
                }
                // Each state listed here has its own branch in processAppMenu. A new menu state
                // must be added both here and there, or it falls through to processAppMenu's else
                // and shows nothing.
                Gift,
                SupportProblems,
                SupportQuestions,
                SupportWriteMessage,
                SettingMenuProfileEnterCode,
                SettingMenuAddressesHistory,
                SettingMenuAddressesHistoryFullInfo,
                SettingFavouriteAddresses,
                SettingMenuProfile,
                SupportMain,
                TransportationOrderScreenInfo,
                CarrierAndPartnerScreen,
                CharteringAgreementScreen,
                SettingFavouriteAddressesInfo,
                SettingMenuFutureFullInfo,
                SettingMenuFutureChangeComment,
                SettingMenuFutureChangeTime,
                SettingMenuFutureChangeAddress,
                BottomSheetEnums.PaymentMethodMenu
                -> { result = processAppMenu(drawerState, sheetState, color, baseActivity, backStack); return result}
                // Forms a chain: the parser goes back to the additional fields, and those go back
                // to ConfigOrder.
                AdditionalFieldsScreen -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
                    result = { AdditionalFieldsSheet() }
                }
                AdditionalFieldsScreenParser -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(AdditionalFieldsScreen)
                    result = { AdditionalFieldsParserSheet() }
                }
                // The stored target is reset to None only when it points at this same sheet, so
                // back cannot reopen the search sheet on itself. Any other target, such as
                // ConfigOrder, is kept and also passed into the sheet.
                SelectAddress -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price SelectAddress")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    if (backStack == SelectAddress) SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
                    result = {
                        BottomSheetSearchAddress(
                            searchModel = searchModel,
                            mapController = mapController,
                            backStack = backStack
                        )
                    }
                    return result
                }
                // The target is set to this same state, so back from the driver search posts
                // OrderSearchDriver again and the sheet stays. processBackStack also clears the
                // another-order flag for this target.
                OrderSearchDriver -> {
                    color.value = Color.Transparent
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price OrderSearchDriver")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    SyncProtoRes.BACK_STACK.postValue(OrderSearchDriver)
                    result = { OrderSearchDriverSheet() }
                }
                // Back goes to ConfigOrder when input was opened from configuration, else to
                // SelectAddress. processBackStack still sends an empty address list to
                // SelectAddress.
                MultiAddressInput -> {
                    if (AppVars.instance.MULTI_CALLED_FROM_CONFIG) SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
                    else SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SelectAddress)
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price MultiAddressInput")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    color.value = DEFAULT_BACKGROUND_COLOR
                    result = {
                        MultiAddressInput(searchModel)
                    }
                    return result
                }
                // No back target is posted, so the one left by the previous sheet stays in effect.
                // The same holds for the comment, change-address, web view and mini order sheets.
                BottomSheetEnums.OrderSelectChildSeat -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    result = { OrderSelectChildSeatSheet() }
                }

                SelectPointOnMap -> {
                    color.value = Color.Transparent
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price SelectPointOnMap")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    // The target follows where the point picking started. Example:
                    // FromChangeMultiAddressFuture gives SettingMenuFutureChangeAddress. Values
                    // not listed leave the previous target unchanged.
                    when (Variables.instance.PICK_MAP_POINT_BACK_STACK) {
                        SelectPointStack.FromFavouriteAddress -> SyncProtoRes.BACK_STACK.postValue(
                            SettingFavouriteAddressesInfo
                        )

                        SelectPointStack.FromSearchAddress -> SyncProtoRes.BACK_STACK.postValue(
                            SelectAddress
                        )

                        SelectPointStack.FromMultiAddress, SelectPointStack.FromChangeAddressFrom -> SyncProtoRes.BACK_STACK.postValue(
                            BottomSheetEnums.MultiAddressInput
                        )

                        SelectPointStack.FromChangeMultiAddress -> SyncProtoRes.BACK_STACK.postValue(
                            ChangeOrderAddresses
                        )

                        SelectPointStack.FromChangeMultiAddressFuture -> SyncProtoRes.BACK_STACK.postValue(
                            SettingMenuFutureChangeAddress
                        )

                        else -> {}
                    }

                    result = {
                        SheetSelectPointOnMap(currentAddress, fullAddress)
                    }
                    return result
                }
                // Planned-order creation goes back to the order parameters.
                OrderCreatePlanned -> {
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price OrderCreatePlanned")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(OrderParams)
                    result = { OrderCreatePlannedSheet() }
                }
                // The only order sheet whose scrim depends on useBackground. Its back target is
                // the bare map.
                ConfigOrder -> {
                    color.value = if (useBackground) DEFAULT_BACKGROUND_COLOR else Color.Transparent
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
                    result = {
                        ConfigOrderInfo(baseActivity, searchModel)
                    }
                    return result
                }
                SettingFavouriteAddressSelectPointOnMap -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price SettingFavouriteAddressSelectPointOnMap")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    // Back goes to the favourite address details when picking was opened from
                    // favourites, else to multi-address input.
                    if (AppVars.instance.MAP_LIST_CALLED_FROM_FAVOURITE) SyncProtoRes.BACK_STACK.postValue(
                        SettingFavouriteAddressesInfo
                    ) else SyncProtoRes.BACK_STACK.postValue(MultiAddressInput)
                    result = { FavouriteAddressSelectPointOnMap() }
                }

                OrderComment -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    result = { OrderCommentSheet() }
                }

                ChangeComment -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    result = { ChangeCommentSheet() }
                }

                ChangeOrderAddresses -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    result = { ChangeOrderAddressesSheet() }
                }

                ChangeOrderAddressSearch -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    result = { ChangeOrderAddressSearchSheet() }
                }

                // Uses the same mapping as SelectPointOnMap except that FromChangeAddressFrom is
                // not listed and leaves the target unchanged. It also keeps the saved estimation
                // price.
                ChangeOrderAddressPickPoint -> {
                    color.value = Color.Transparent
                    when (Variables.instance.PICK_MAP_POINT_BACK_STACK) {
                        SelectPointStack.FromFavouriteAddress -> SyncProtoRes.BACK_STACK.postValue(
                            SettingFavouriteAddressesInfo
                        )

                        SelectPointStack.FromSearchAddress -> SyncProtoRes.BACK_STACK.postValue(
                            SelectAddress
                        )

                        SelectPointStack.FromMultiAddress -> SyncProtoRes.BACK_STACK.postValue(
                            BottomSheetEnums.MultiAddressInput
                        )

                        SelectPointStack.FromChangeMultiAddress -> SyncProtoRes.BACK_STACK.postValue(
                            ChangeOrderAddresses
                        )

                        SelectPointStack.FromChangeMultiAddressFuture -> SyncProtoRes.BACK_STACK.postValue(
                            SettingMenuFutureChangeAddress
                        )

                        else -> {}
                    }

                    result = {
                        ActiveOrderPickOnMap(currentAddress)
                    }
                    return result
                }

                // Car info, payment selection, order parameters and the add-card form all go back
                // to ConfigOrder.
                OrderCarInfo -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
                    result = { OrderCarInfoSheet() }
                }
                OrderSelectPaymentMethod -> {
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price OrderSelectPaymentMethod")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
                    result = { OrderSelectPaymentMethodSheet() }
                }
                WebView -> {
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price WebView")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    color.value = DEFAULT_BACKGROUND_COLOR
                    result = { WebViewSheet() }
                }
                // Both rating sheets target None. Going back from them runs the skipped-rating
                // path in processBackStack.
                OrderWaitRate -> {
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price OrderWaitRate")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
                    result = { OrderWaitRateSheet() }
                }
                OrderWaitRateOldOrder -> {
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
                    result = { OrderWaitRateOldOrderSheet() }
                }
                // No target is posted here; processBackStack picks one from the active orders
                // list.
                BottomSheetEnums.OrderMiniData -> {
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    color.value = Color.Transparent
                    result = { OrderMiniDataSheet() }
                }

                OrderParams -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
                    result = { OrderParamsSheet() }
                }

                // Chain: choosing another person goes back to its first screen, then to
                // OrderParams, then to ConfigOrder, then to None.
                OrderToAnotherPerson -> {
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price OrderToAnotherPerson")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(OrderParams)
                    result = {
                        AnotherPersonFirst(baseActivity)
                    }
                    return result
                }
                OrderToAnotherPersonSelect -> {
                    LogUtils.saveLog("CONFIG_ORDER_INFO", "Clear SAVED price OrderToAnotherPersonSelect")
                    Variables.instance.SAVED_ESTIMATION_PRICE = null
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(OrderToAnotherPerson)
                    result = { AnotherPersonSelect() }
                }

                BottomSheetEnums.FormAddCard -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(ConfigOrder)
                    result = { FormAddCardSheet() }
                }

                // Centered-point sheets during order creation go back to ConfigOrder, and those
                // for an active order go back to OrderIsCreated. The select variants keep the map
                // visible; the search variants dim it.
                BottomSheetEnums.OrderSelectCenteredPoint -> {
                    color.value = Color.Transparent
                    SyncProtoRes.BACK_STACK.postValue(ConfigOrder)
                    result = { OrderSelectCenteredPointSheet() }
                }

                BottomSheetEnums.OrderSearchCenteredPoint -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(ConfigOrder)
                    result = { OrderSearchCenteredPointSheet() }
                }

                BottomSheetEnums.OrderActiveSelectCenteredPoint -> {
                    color.value = Color.Transparent
                    SyncProtoRes.BACK_STACK.postValue(OrderIsCreated)
                    result = { ActiveOrderSelectCenteredPoint() }
                }

                BottomSheetEnums.OrderActiveSearchCenteredPoint -> {
                    color.value = DEFAULT_BACKGROUND_COLOR
                    SyncProtoRes.BACK_STACK.postValue(OrderIsCreated)
                    result = { ActiveOrderSearchCenteredPoint() }
                }
                // The voice sheets set no color, so color keeps whatever the previous call left in
                // it.
                VoiceInput -> {
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
                    result = { VoiceInputSheet() }
                }
                VoiceInputRequireAllowMicro -> {
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
                    result = { VoiceInputRequireAllowMicroSheet() }
                }
            }
    return result
}

/**
 * Builds content for the menu, settings and support states handed over by processSheet. Like
 * processSheet, it sets the scrim color and posts BACK_STACK as side effects.
 */
fun processAppMenu(
    drawerState: DrawerState,
    sheetState: BottomSheetEnums,
    color: MutableState<Color>,
    baseActivity: BaseActivity,
    backStack: BottomSheetEnums
): @Composable () -> Unit {
    // States with no branch below reach else and keep this empty content.
    var result:@Composable () -> Unit = {}

    when (sheetState) {
        // The gift sheet gets the drawer state; back goes to the bare map.
        Gift -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
            result = {
                GiftSheet(drawerState)
            }
            return result
        }

        // Back from the problems list is set to the order history details screen.
        SupportProblems -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingMenuAddressesHistoryFullInfo)
            result = { SupportProblemsScreen() }
        }

        SupportQuestions -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            SyncProtoRes.BACK_STACK.postValue(SupportMain)
            result = { SupportQuestionsScreen() }
        }

        SupportWriteMessage -> {
            // The support file upload flag is reset to false on each call.
            baseActivity.stateUploadSupportFile.postValue(false)
            color.value = DEFAULT_BACKGROUND_COLOR
            // Back depends on whether a problem was selected: null goes to the support main
            // screen, otherwise to the problems list. processBackStack nulls the selection on
            // every back press.
            if (Variables.instance.SELECTED_SUPPORT_PROBLEM == null) SyncProtoRes.BACK_STACK.postValue(SupportMain)
            else SyncProtoRes.BACK_STACK.postValue(SupportProblems)
            result = { SupportWriteMessage(baseActivity) }
            return result
        }

        BottomSheetEnums.SettingMenuProfileEnterCode -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            SyncProtoRes.BACK_STACK.postValue(SettingMenuProfile)
            result = { SettingsProfileEnterCode() }
        }

        SettingMenuAddressesHistory -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            // Opening history clears the order id to open.
            Variables.instance.ORDER_ID_TO_OPEN = ""
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
            result = { SettingsAddressesHistory() }
        }

        SettingMenuAddressesHistoryFullInfo -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            // Clears the selected problem; back goes to the history list.
            Variables.instance.SELECTED_SUPPORT_PROBLEM = null
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingMenuAddressesHistory)
            result = { SettingsAddressesHistoryFullInfo() }
        }
        BottomSheetEnums.SettingFavouriteAddresses -> {

            color.value = DEFAULT_BACKGROUND_COLOR
            // Saved favourite address data is cleared on each call with this state.
            Variables.instance.SAVED_FAVOURITE_ADDRESS.clear()
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
            result = { SettingsFavouriteAddresses() }
        }

        SettingMenuProfile -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
            result = {
                SettingsProfile(baseActivity)
            }
            return result
        }

        SupportMain -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
            Variables.instance.SELECTED_SUPPORT_PROBLEM = null
            result = {
                SupportScreen(baseActivity)
            }
            return result
        }

        // These three info screens re-post the target they received, so back returns to whichever
        // sheet was the target when they opened.
        TransportationOrderScreenInfo -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            LogUtils.saveLog("bt_6524","TransportationOrderScreenInfo -> backStack = [${backStack}], sheetState = [${sheetState}]")
            SyncProtoRes.BACK_STACK.postValue(backStack)
            result = { TransportationOrderScreen() }
        }
        CarrierAndPartnerScreen -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            LogUtils.saveLog("bt_6524","CarrierAndPartnerScreen -> backStack = [${backStack}], sheetState = [${sheetState}]")
            SyncProtoRes.BACK_STACK.postValue(backStack)
            result = { CarrierAndPartnerInfo() }
        }
        CharteringAgreementScreen -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            LogUtils.saveLog("bt_6524","CharteringAgreementScreen -> backStack = [${backStack}], sheetState = [${sheetState}]")
            SyncProtoRes.BACK_STACK.postValue(backStack)
            result = { CharteringAgreementInfo() }
        }

        // Back from one favourite's details goes to the favourites list.
        SettingFavouriteAddressesInfo -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            SyncProtoRes.BACK_STACK.postValue(SettingFavouriteAddresses)
            result = { SettingsFavouriteAddressesInfo() }
        }
        // Back from the future-order details goes to the history list.
        SettingMenuFutureFullInfo -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            Variables.instance.SELECTED_SUPPORT_PROBLEM = null
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingMenuAddressesHistory)
            result = { SettingsFutureFullInfo() }
        }

        // Each change screen for a future order clears the selected problem and goes back to the
        // future-order details.
        SettingMenuFutureChangeComment -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            Variables.instance.SELECTED_SUPPORT_PROBLEM = null
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)
            result = { SettingsFutureChangeComment() }
        }

        SettingMenuFutureChangeTime -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            Variables.instance.SELECTED_SUPPORT_PROBLEM = null
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)
            result = { SettingsFutureChangeTime() }
        }

        SettingMenuFutureChangeAddress -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            Variables.instance.SELECTED_SUPPORT_PROBLEM = null
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)
            result = { SettingsFutureChangeAddress() }
        }

        BottomSheetEnums.PaymentMethodMenu -> {
            color.value = DEFAULT_BACKGROUND_COLOR
            // Only when another target stands: a recomposition before the add-card tap's posts
            // arrive would otherwise replace the web page's target (this menu) with None. Back
            // from the menu itself goes to None in processBackStack.
            if (backStack != BottomSheetEnums.None && backStack != BottomSheetEnums.PaymentMethodMenu) SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
            result = { PaymentMethodMenuScreen() }
        }
        else -> {}
    }
    return result
}
