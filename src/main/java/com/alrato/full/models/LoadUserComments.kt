/*
 * Fetches comments for an address and hands each emitted response to storeUserComments, collecting
 * the flow through handleCatchAndCollect.
 */
package com.alrato.full.models

import com.alrato.full.handleCatchAndCollect
import kotlinx.coroutines.flow.onEach

internal suspend inline fun SearchModel.loadUserComments(address: String) {
    apiUtils.getUserComments(
        address
    ).onEach {
        storeUserComments(it)
    }.handleCatchAndCollect()
}
