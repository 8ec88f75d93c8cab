/*
 * Fetches or replays a route price estimate for order setup and publishes the result through the
 * shared Variables and MapSaves singletons. loadCars reuses a cached estimate if there is one.
 * Otherwise it stores child-seat data, requests the estimate with retries, and passes it to
 * processData. processData picks a route, matches its prices to the client's tariffs via
 * getTariffs, may apply discounts, sets the selection, and calls changeInfo to post times and
 * text. sendAddressFrom reports the pickup point outside preview mode.
 */
package com.alrato.full.screens.order

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.MutableState
import com.alrato.full.R
import com.alrato.full.base.BaseActivity
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.AppMetrics
import com.alrato.full.utils.DiscountUtilsFactory
import com.alrato.full.utils.ImageUtils
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import ru.alrato.api.data.TariffData
import ru.alrato.api.data.api.EstimationPriceItem
import ru.alrato.api.data.api.EstimationPrices
import ru.alrato.api.data.api.OrderOptions
import ru.alrato.api.data.api.PriceData
import ru.alrato.api.exceptions.CommonApiException
import ru.alrato.api.utils.modules.LogUtils

/**
 * Posts the path and arrival times ("Ожидается прибытие через...") and updates the path time text
 */
@SuppressLint("DefaultLocale")
fun changeInfo(runtimeText: MutableState<String>, context: Context) {
    // With no selected price the posted wait time is "0".
    val arrivalTime = Variables.instance.SELECTED_PRICE?.arrivalTime ?: 0

    // Runtime is rounded to whole units: 12.6 posts "13", and a missing estimate posts "0".
    Variables.instance.CAR_RUNTIME.postValue((Variables.instance.ESTIMATION_PRICE?.runtime?.roundToInt() ?: 0).toString())
    Variables.instance.CAR_WAIT_TIME.postValue(arrivalTime.toString())
    // Clears the background flag that loadCars sets before a network load.
    Variables.instance.USE_BACKGROUND.postValue(false)
    // Without an estimate the existing runtime text is left as it is.
    Variables.instance.ESTIMATION_PRICE?.let {
        val time = context.getString(R.string.path_time, (it.runtime.roundToInt()))
        runtimeText.value = time
    }
}

/**
 * Returns prices and tariff data only for tariffs in CLIENT_OPTIONS.availableTariffs, in that
 * order. The price's classAuto is compared as a string, and the first match wins. Example:
 * available "1" and "3" with prices for 1, 2 and 3 yields two entries, and price 2 is dropped.
 */
fun getTariffs(estimationPrices: EstimationPriceItem?): Pair<List<PriceData>, List<TariffData>> {
    val prices = estimationPrices?.prices ?: emptyList()

    if (prices.isEmpty()) return Pair(emptyList(), emptyList())
    val listOfEstimationItems = ArrayList<PriceData>()
    val tariffs = ArrayList<TariffData>()
    Variables.instance.CLIENT_OPTIONS.availableTariffs.forEach { tariff ->
        val estimationPrice = prices.find { estimationPriceItem ->
            estimationPriceItem.classAuto.toString() == tariff.classAuto
        }
        estimationPrice?.let {
            tariffs.add(
                TariffData(
                    classAuto = it.classAuto,
                    description = tariff.description,
                    displayName = tariff.displayName,
                    priceText = it.priceText
                )
            )
            listOfEstimationItems.add(it)
        }
    }
    // Only the price list is sorted by ImageUtils.sortItems, so its positions need not line up
    // with the tariff list.
    return Pair(ImageUtils.sortItems(listOfEstimationItems).toMutableList().toList(), tariffs.toList())
}

fun processData(estimationPrices: EstimationPrices?, runtimeText: MutableState<String>, isLoading: MutableState<Boolean>, context: Context) {
    Variables.instance.CURRENT_TARIFFS.clear()
    val routes = ArrayList<EstimationPriceItem>()
    // Old routes are cleared first and the new list is posted only at the end.
    MapSaves.instance.YA_MAP_CAR_PATCHES_INFO.postValue(emptyList())

    val selectedPath = MapSaves.instance.YA_MAP_CAR_SELECTED_PATH_INDEX.value ?: -1
    // A stored index of -1 means no choice yet, so the first route with isPayed false is used.
    // Routes with isPayed [true, false] give index 1. If there are no such routes, the index stays
    // -1, getOrNull yields null, and the lists come back empty.
    var savedSelectedPathIndex = if (selectedPath == -1) estimationPrices?.routes?.indexOfFirst { !it.isPayed } ?: -1 else selectedPath

    routes.addAll(estimationPrices?.routes ?: emptyList())
    val prices = getTariffs(routes.getOrNull(savedSelectedPathIndex))
    Variables.instance.CURRENT_TARIFFS.addAll(prices.second)

    prices.first.forEach {
        LogUtils.saveLog("ITEMS_CARS", it.toString())
    }
    val priceItems = ArrayList<PriceData>()

    // Discounted prices are published only when canShowRegretPrice allows, but the selection below
    // still uses the undiscounted list.
    if (Variables.instance.canShowRegretPrice()) {
        priceItems.addAll(DiscountUtilsFactory.getInstance().calculatePrice(prices.first))
    } else {
        priceItems.addAll(prices.first)
    }

    MapSaves.instance.prices.postValue(priceItems)
    isLoading.value = false
    // ESTIMATION_PRICE may become null, but the cached copy is only replaced by a non-null result,
    // so loadCars can still reuse it.
    Variables.instance.ESTIMATION_PRICE = estimationPrices
    if (estimationPrices != null) {
        Variables.instance.SAVED_ESTIMATION_PRICE = estimationPrices
    }
    // An existing selection is kept. Otherwise the saved class is used, then the first price. With
    // no prices the class falls back to 1.
    if (Variables.instance.SELECTED_PRICE == null) {
        Variables.instance.SELECTED_PRICE = prices.first.find { it.classAuto == Variables.instance.SAVED_PRICE_CLASS_AUTO } ?: prices.first.getOrNull(0)
    }
    Variables.instance.SELECTED_CLASS_AUTO = Variables.instance.SELECTED_PRICE?.classAuto ?: 1

    // Must run after ESTIMATION_PRICE and SELECTED_PRICE are set, because changeInfo reads both.
    changeInfo(runtimeText, context)

    MapSaves.instance.YA_MAP_CAR_PATCHES_INFO.postValue(routes)
    MapSaves.instance.YA_MAP_CAR_SELECTED_PATH_INDEX.postValue(-1)
    // The real index is posted last, so it is the value observers keep.
    MapSaves.instance.YA_MAP_CAR_SELECTED_PATH_INDEX.postValue(savedSelectedPathIndex)
}

suspend fun loadCars(
    runtimeText: MutableState<String>,
    baseActivity: BaseActivity,
    isLoading: MutableState<Boolean>,
    context: Context,
    options: OrderOptions?
) {
    // On a cache hit no request is made and isLoading is never set to true.
    if(Variables.instance.SAVED_ESTIMATION_PRICE != null) {
        LogUtils.saveLog("CONFIG_ORDER_INFO", "Loading prices from cache")
        processData(Variables.instance.SAVED_ESTIMATION_PRICE, runtimeText, isLoading, context)
        return
    }
    isLoading.value = true
    Variables.instance.USE_BACKGROUND.postValue(true)
    LogUtils.saveLog("CONFIG_ORDER_INFO", "Loading prices")
    MapSaves.instance.prices.postValue(emptyList())

    val centerAddresses = Variables.instance.ADDRESSES_TO_LIST

    MapSaves.instance.CENTERED_ADDRESSES.clear()

    // All destinations but the last are stored. Three addresses store the first two.
    if (centerAddresses.size >= 2) {
        MapSaves.instance.CENTERED_ADDRESSES.addAll(centerAddresses.toMutableList().apply { removeLastOrNull() })
    }
    baseActivity.apiUtils.getChildSeatData(Variables.instance.ADDRESS_FROM.geoPoint).onEach { data ->
        data.apply {
            // A failed call or an empty result throws instead of storing seat data.
            if (!isSuccess) throw IllegalArgumentException("Failed to getChild seat")
            val seatResult = result ?: throw IllegalArgumentException("Failed to getChild seat")
            Variables.instance.childSeat.postValue(seatResult.options)
            Variables.instance.setChildSeatZone(seatResult.zone)
            // ends the collection once the child seat data is stored
            throw RuntimeException("Ignore")
        }
    }.handleCatchAndCollect()

    // The zone stored by the child-seat step is copied into the options. retryWhen re-runs the
    // request on any error while attempt is 0 to 4, allowing six attempts in all.
    baseActivity.apiUtils.getEstimationPrice(
        Variables.instance.ADDRESS_FROM,
        Variables.instance.ADDRESSES_TO_LIST,
        options?.copy(_zone = Variables.instance.getChildSeatZone()),
        Variables.instance.selectedPaymentMethod,
        Variables.instance.selectedTimeWhenForDeleyedOrder
    ).onEach { resp ->
        LogUtils.saveLog("POLY_COUNT", resp.result?.route?.size.toString())
        // A failed response is thrown so that it goes through the retry logic.
        if (!resp.isSuccess) throw resp.toApiException()
        MapSaves.instance.YA_MAP_CAR_PATCHES_SAVED_INSTANCE.clear()

        AppMetrics.ConfigOrderInfo.onLoaded()
        processData(resp.result, runtimeText, isLoading, context)
    }.retryWhen { _, attempt ->
        return@retryWhen attempt < 5
    }.handleCatchAndCollect {
        // Only a CommonApiException shows a toast, but the bottom sheet is reset to None for
        // anything this handler receives.
        if (it is CommonApiException) baseActivity.showToast(it.message.orEmpty())
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
    }
}

fun sendAddressFrom(isInPreviewMode: Boolean, baseActivity: BaseActivity) {
    // Preview mode never sends the pickup location.
    if (isInPreviewMode) return
    with(Variables.instance.ADDRESS_FROM.geoPoint) {
        // Longitude is passed before latitude.
        baseActivity.workUtils.sendAddressFromLocation(longitude, latitude)
    }
}
