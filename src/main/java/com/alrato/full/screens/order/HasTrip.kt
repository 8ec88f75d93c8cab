/*
 * Reports whether the currently selected route option is marked as paid, by looking it up by index
 * in the stored route info list.
 */
package com.alrato.full.screens.order

import com.alrato.full.data.PayedTrapData
import com.alrato.full.prefs.MapSaves
import ru.alrato.api.utils.modules.LogUtils

suspend fun hasTrip(): Boolean {
    // A missing index becomes -1, which getOrNull maps to null, so the function returns false.
    val indexPath = MapSaves.getInstance().YA_MAP_CAR_SELECTED_PATH_INDEX.value ?: -1
    val lineObjects = MapSaves.getInstance().getLineObjects().filter { it.isValid }
    val priceData = MapSaves.getInstance().YA_MAP_CAR_PATCHES_INFO.value.orEmpty().getOrNull(indexPath)
    LogUtils.saveLog("PAY_HANDLER_TRAP", "data is " + indexPath)
    lineObjects.forEach {
        val data = (it.userData as? PayedTrapData)
        LogUtils.saveLog("PAY_HANDLER_TRAP", "data is [$data] = " + indexPath)
    }
    return priceData?.isPayed == true
}
