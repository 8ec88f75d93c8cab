/*
 * Builds the address-search dialog from ApiAddressSearchModel: its address list and loading flag,
 * read as Compose state, fill the rows under a search field, and every edit of the field asks the
 * model again. Popular addresses are requested once when the dialog opens.
 */
package com.alrato.full.screens.menu.favouriteaddresses

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandField
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.extensions.rememberModelFactory
import com.alrato.full.models.ApiAddressSearchModel

/**
 * Address search: popular addresses while the text is blank, search results after. A tapped
 * address goes to onSelect when given; otherwise DrawAddressItem stores it for the screen named by
 * PICK_MAP_POINT_BACK_STACK and returns there.
 */
@Composable
fun SelectAddress(onSelect: ((AddressSearchDataExt) -> Unit)? = null) {
    val model: ApiAddressSearchModel = viewModel(factory = rememberModelFactory())
    // Empty until the model's LiveData first emits, so no rows are drawn before an answer.
    val addresses: List<AddressSearchDataExt> by model.addresses.observeAsState(emptyList())
    val isLoading: Boolean by model.isLoading.observeAsState(initial = false)
    val searchText = remember { mutableStateOf("") }

    // Keyed on Unit, so it runs once on entry, not on each recomposition.
    LaunchedEffect(Unit) { model.getPopularAddresses() }

    BaseDialog(title = stringResource(R.string.enter_address)) {
        item {
            // Spaces alone count as blank: typing "  " asks for popular addresses, not a search
            // for spaces.
            BrandField(
                modifier = Modifier.fillMaxWidth(),
                useClearIcon = true,
                value = searchText.value,
                onValueChange = { text ->
                    searchText.value = text
                    if (text.isBlank()) model.getPopularAddresses() else model.searchAddress(text)
                }
            )
        }
        // Rows are hidden while loading. When onSelect is given, each row gets a click that passes
        // this item to it; when it is null, DrawAddressItem gets null and handles the tap itself.
        if (!isLoading) items(addresses) { item ->
            DrawAddressItem(item.id, item, searchText.value, onSelect?.let { { it(item) } })
        }
    }
}
