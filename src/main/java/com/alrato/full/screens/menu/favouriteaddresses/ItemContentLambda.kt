/*
 * Draws the list row at a given index as an address search result, passing its id and the current
 * search text into DrawAddressItem.
 */
package com.alrato.full.screens.menu.favouriteaddresses

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.alrato.full.data.AddressSearchDataExt

class ItemContentLambda(private val items: List<Any?>, private val searchAddressState: MutableState<String>) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any element of another type throws ClassCastException at this cast.
        val item = items[index] as AddressSearchDataExt
        DrawAddressItem(
            item.id,
            item,
            searchAddressState.value,
        )
    }
}
