/*
 * Applies a client-options response to shared Compose state and records whether any card is
 * corporate.
 */
package com.alrato.full.screens.menu

import androidx.compose.runtime.MutableState
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.options.ClientOptions

internal class ClientOptionsResponseHandler(
    private val optionsBundle: MutableState<ClientOptions>,
    private val hasCorp: MutableState<Boolean>,
    private val currentCategoryIsHistory: MutableState<Boolean>,
) {

    fun handle(respond: BaseRespond<ClientOptions>) {
        // A null result returns early and leaves all three states unchanged.
        val options = respond.result ?: return
        optionsBundle.value = options
        val hasCorpValue = optionsBundle.value.toCardDataList().any { it.isCorp() }
        hasCorp.value = hasCorpValue
        // This only sets the flag: when no card is corporate, the category keeps its previous
        // value.
        if (hasCorpValue) {
            currentCategoryIsHistory.value = true
        }
    }
}
