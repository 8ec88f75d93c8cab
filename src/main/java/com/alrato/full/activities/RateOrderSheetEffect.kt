/*
 * Decides whether the order-rating sheet should appear, using the current sheet state and a Room
 * record looked up by SyncProtoRes.orderIdByLoad. When rating is not allowed, it only closes a
 * rating sheet that is already open. Otherwise the record's ignoreState picks the sheet: 0 gives
 * OrderWaitRate and 2 gives OrderWaitRateOldOrder. Neither sheet replaces the order mini data,
 * carrier/partner or chartering agreement screens.
 */
package com.alrato.full.activities

import androidx.compose.runtime.State
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import ru.alrato.api.data.RateOrderIgnoreInfo
import ru.alrato.api.room.repo.RateOrderRepository
import ru.alrato.api.utils.modules.LogUtils

/**
 * Логика "показать/скрыть sheet оценки заказа": если оценку показывать нельзя, сбрасывает
 * sheet оценки в `None`; иначе читает запись Room по `orderIdByLoad` и выставляет
 * `currentSheetState` в `OrderWaitRate`/`OrderWaitRateOldOrder` по `ignoreState` записи.
 */
internal suspend fun ActivityMain.handleRateOrderSheet(
    canShowRateOrder: State<Boolean>,
    currentSheetCategory: State<BottomSheetEnums>
) {
    LogUtils.saveLog("testSheet", "onCreate: LaunchedEffect: canShowRateOrder = ${canShowRateOrder.value} / currentSheetCategory = ${currentSheetCategory.value}")
    if (!canShowRateOrder.value){
        // Only the two rating sheets are reset; any other open sheet is left as it is.
        if (
            currentSheetCategory.value in listOf(BottomSheetEnums.OrderWaitRate, BottomSheetEnums.OrderWaitRateOldOrder)
        ){
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
        }
        return
    }

    val rateOrderRepository = RateOrderRepository.provide(this)
    val orderId = SyncProtoRes.orderIdByLoad
    val orderEntity: RateOrderIgnoreInfo? = rateOrderRepository.getByOrderId(orderId)
    // A missing record counts as state 0, so an order with no stored rating info gets the normal
    // sheet.
    val ignoreStateOfOrder = orderEntity?.ignoreState ?: 0
    LogUtils.saveLog("testSheet", "onCreate: LaunchedEffect")

    if (ignoreStateOfOrder == 0){ // 0 -> обычное появление sheet
        LogUtils.saveLog("testSheet", "onCreate: LaunchedEffect: currentSheetCategory = ${currentSheetCategory.value.name}")
        if (
            !listOf(BottomSheetEnums.OrderMiniData, BottomSheetEnums.CarrierAndPartnerScreen, BottomSheetEnums.CharteringAgreementScreen).contains(currentSheetCategory.value)
        ){
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderWaitRate)
        }
        return
    }

    // Any other ignoreState, for example 1, falls through both checks and posts nothing.
    if (ignoreStateOfOrder == 2){ // 2 -> спрашиваем про старый
        if (
            currentSheetCategory.value !in listOf(BottomSheetEnums.OrderMiniData, BottomSheetEnums.CarrierAndPartnerScreen, BottomSheetEnums.CharteringAgreementScreen)
        ){
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderWaitRateOldOrder)
        }
        return
    }
}
