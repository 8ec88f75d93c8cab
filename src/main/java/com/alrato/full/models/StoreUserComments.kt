/*
 * Rebuilds the global order-comment list from the server's comments (empty when the result is
 * null), followed by every stored favourite-address comment, and drops blank entries.
 */
package com.alrato.full.models

import com.alrato.full.prefs.Variables
import ru.alrato.api.data.api.BaseRespond

internal suspend inline fun SearchModel.storeUserComments(respond: BaseRespond<List<String>>) {
    val userComments = (respond.result ?: emptyList()).toMutableList()

    // Duplicates between the two sources are kept.
    userComments.addAll(
        favouriteAddressRepository.getAll().map { address ->
            address.comment
        }
    )

    Variables.getInstance().ORDER_COMMENTS.clear()
    Variables.getInstance().ORDER_COMMENTS.addAll(
        userComments.filter {
            it.isNotBlank()
        }.toList()
    )
}
