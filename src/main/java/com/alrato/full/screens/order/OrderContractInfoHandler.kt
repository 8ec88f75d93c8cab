/*
 * Saves a contract-info response result into the Variables singleton, doing the assignment inside
 * runOnUiThread.
 */
package com.alrato.full.screens.order

import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.prefs.Variables
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.OrderContractInfo

suspend fun OrderContractInfoHandler(respond: BaseRespond<OrderContractInfo>) {
    // A null result keeps the previously stored value.
    val result = respond.result ?: return
    runOnUiThread {
        Variables.getInstance().orderContractInfo = result
    }
}
