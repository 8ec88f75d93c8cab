/*
 * Shows a dialog for one intermediate (centered) address of an active order, reads and writes
 * shared state in the Variables, MapSaves and SearchModel singletons, and sends the edited address
 * list to the server. On first composition it seeds SearchModel with the saved address text and
 * starts a search by that address's geo point. The address row prefers SearchModel's observed
 * address and falls back to the saved one; tapping it switches the bottom sheet to point search.
 * The confirm button rebuilds the order's address list with the buffered point in the selected
 * slot and, on success, returns the sheet to OrderIsCreated.
 */
package com.alrato.full.screens.order.centered.active

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope

import com.alrato.full.R
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.MIN_INTERACTIVE_SIZE
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import ru.alrato.api.data.api.order.AddressTo

@Composable
fun ActiveOrderCenteredInfo() {
    // Read once per composition lifetime; getOrNull gives null when selectedCenteredIndex is
    // outside CENTERED_ADDRESSES (for example -1), which leaves the row text empty.
    val selectedAddress = remember {
        mutableStateOf(MapSaves.getInstance().CENTERED_ADDRESSES.getOrNull(Variables.getInstance().selectedCenteredIndex))
    }

    // Null when SearchModel.INSTANCE is null, in which case the row shows only the saved address.
    val observableAddress = SearchModel.INSTANCE?.currentCenteredAddress?.observeAsState()
    // Keyed on Unit, so it runs once per entry into composition; with no saved address it sets the
    // placeholder text, and the search receives a possibly null geo point.
    LaunchedEffect(Unit) {
        SearchModel.INSTANCE?.setAddresses(selectedAddress.value?.addressExt ?: "Уточняем...")
        SearchModel.INSTANCE?.searchAddresses(selectedAddress.value?.geoPoint)
    }
    // Drives the button's loading state and is cleared on every exit path of changeFields.
    val isSending = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val apiUtils = rememberApiUtils()
    val toastHost = rememberToastHost()

    // Replaces the address at the selected centered index and sends the full list to the server
    fun changeFields() {
        isSending.value = true
        scope.launch(Dispatchers.IO) {
            val variables = Variables.getInstance()
            // A missing or non-numeric order id skips the request and returns straight to the
            // OrderIsCreated sheet.
            val orderId = variables.activeOrderInfo?.id?.toIntOrNull()
            if (orderId == null) {
                isSending.value = false
                // postValue is the LiveData call meant for posting from a background thread such
                // as this IO coroutine.
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderIsCreated)
                return@launch
            }
            val allAddresses = mutableListOf<AddressTo>()
            // A fresh list is built, so replacing an element below leaves bufferedAddressesTo
            // itself unchanged.
            allAddresses.addAll(variables.bufferedAddressesTo)
            val selectedCenteredIndex = variables.selectedCenteredIndex
            // A negative index sends the list as is; for example, index 1 in a three-address list
            // replaces only the second entry.
            if (selectedCenteredIndex >= 0) {
                allAddresses[selectedCenteredIndex] = variables.BUFFERED_ADDRESS_FROM.toAddressTo()
            }

            // Each emitted result clears the loading flag, then either closes to OrderIsCreated or
            // shows the server's error; the handleCatchAndCollect lambda also clears it when the
            // flow fails.
            apiUtils.changeAllAddressesTo(orderId, allAddresses)
                .onEach {
                    isSending.value = false
                    if (it.isSuccess()) {
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderIsCreated)
                    } else {
                        toastHost.show(it.getErrorMessage())
                    }
                }
                .handleCatchAndCollect { isSending.value = false }
        }
    }
    BaseDialog(
        title = stringResource(R.string.selected_title_centered, Variables.getInstance().selectedCenteredIndex + 1)
    ) {
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = MIN_INTERACTIVE_SIZE)
                    .clickable { SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderActiveSearchCenteredPoint) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Centers the 8dp point marker inside a 16dp slot.
                Box(
                    modifier = Modifier.size(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        modifier = Modifier.size(8.dp),
                        painter = painterResource(R.drawable.centered_point_background),
                        contentDescription = null
                    )
                }
                Spacer(Modifier.width(8.dp))
                // Weight 1 takes the remaining width and pushes the arrow icon to the row's end.
                BrandText(
                    modifier = Modifier.weight(1f),
                    text = observableAddress?.value ?: selectedAddress.value?.addressExt ?: "",
                    fontSize = 14,
                    fontWeight = FontWeight(500)
                )
                Image(
                    modifier = Modifier.size(24.dp),
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                )

            }
        }

        item {
            BrandButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                text = stringResource(R.string.gotovo),
                isLoading = isSending.value,
                onClick = ::changeFields
            )
        }
    }
}
