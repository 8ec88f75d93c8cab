/*
 * Maps a promo code activation response onto caller-owned dialog and flag state, logging the
 * response first and clearing the loading flag afterward.
 */
package com.alrato.full.screens.sheets

import androidx.compose.runtime.MutableState

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.PromoCodeActivator
import ru.alrato.api.utils.modules.LogUtils

internal fun handlePromocodeActivation(
    respond: BaseRespond<PromoCodeActivator>,
    isSuccess: MutableState<Boolean>,
    dialogMessage: MutableState<String>,
    dialogTitle: MutableState<String>,
    showDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>
) {
    LogUtils.saveLog("GiftSheet", respond.toString())
    // Failures always open the dialog with the error message.
    if (respond.isFail) {
        isSuccess.value = false
        dialogMessage.value = respond.getErrorMessage()
        dialogTitle.value = "Ошибка"
        showDialog.value = true
    } else {
        isSuccess.value = true
        val result: PromoCodeActivator? = respond.result
        dialogMessage.value = result?.message ?: ""
        // Success opens the dialog only for a non-blank message; a null result yields an empty
        // message, so no dialog.
        showDialog.value = dialogMessage.value.isBlank().not()
        dialogTitle.value = "Промокод активирован!"
    }
    isLoading.value = false
}
