/*
 * Saves a response's contract info into the shared Variables instance, and does the write on the
 * UI thread.
 */
package com.alrato.full.screens.orderhistory

import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.prefs.Variables
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.OrderContractInfo

suspend fun collectOrderContractInfo(respond: BaseRespond<OrderContractInfo>){
    // A null result keeps whatever value was stored before.
    respond.result?.let{
        runOnUiThread {
            Variables.instance.orderContractInfo = it
        }
    }
}
