/*
 * Lists the favourite addresses held by FavouriteAddressModel, asks the model to load them on
 * first composition, and opens the address-info sheet for a new address. The list is LiveData
 * observed as Compose state, so the dialog redraws when the model posts the loaded addresses.
 */
package com.alrato.full.screens.menu.favouriteaddresses

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alrato.full.R
import com.alrato.full.components.AddItemBottom
import com.alrato.full.components.BaseDialog
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberModelFactory
import com.alrato.full.models.FavouriteAddressModel
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables

import ru.alrato.api.data.api.address.FavouriteAddress

/**
 * The user's favourite addresses. A row opens that address; the add button opens an empty one.
 */
@Composable
fun DialogAddressesList() {
    // viewModel returns the same instance across recompositions while its owner lives, so the list
    // survives redraws.
    val model: FavouriteAddressModel = viewModel(factory = rememberModelFactory())
    // This stays empty until the model posts a value, and then only the add button is drawn.
    val addresses: List<FavouriteAddress> by model.addresses.observeAsState(emptyList())

    // Keyed on Unit, the load runs once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) { model.loadFavouriteAddresses() }

    BaseDialog(title = stringResource(R.string.menu_my_addresses)) {
        items(addresses) { item -> AddressDrawer(item) }
        // This single item comes after all address rows, so the add button is always last.
        item {
            AddItemBottom(Modifier.padding(top = 16.dp)) {
                // No selection makes DialogAddressInfo build a new address in SAVED_FAVOURITE_ADDRESS.
                Variables.getInstance().SELECTED_FAVOURITE_ADDRESS = null
                // postValue applies the change later on the main thread, so the sheet switches
                // after this click handler returns.
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressesInfo)
            }
        }
    }
}
