/*
 * Shows the destination addresses of a future order in a dialog as a drag-reorderable list, lets
 * the user edit, add or remove them, and sends the result to the server. The list is filled once
 * from the shared Variables buffer. Tapping a row or the add button writes routing fields into
 * Variables and AppVars, then switches the bottom sheet to the address search. Removal edits both
 * the buffer and the on-screen list. Saving goes through changeFields, which sets a loading flag
 * that the add and cancel actions check before acting.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.components.AddItemBottom
import com.alrato.full.components.BaseDialogImpl
import com.alrato.full.components.WarningBoxChange
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.components.dnd.DragDropList
import com.alrato.full.components.dnd.move
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.order.DrawAddressMulti

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.address.GlobalAddressData
import ru.alrato.api.utils.modules.ApiUtilsFactory

/**
 * Cancel, an empty buffer, an unparsable order id and a successful save all return the sheet to
 * SettingMenuFutureFullInfo through SyncProtoRes.CURRENT_SHEET_STATE.
 */
@Composable
fun FutureChangeAddressList() {
    // Kept across recompositions and filled only by the effect below, so the first composition
    // draws an empty list.
    val addressesTo = remember { mutableStateListOf<GlobalAddressData>() }
    // Keyed on Unit, so it runs once when the composable enters composition. Clearing first makes
    // the list a copy of the buffer rather than an extension of it.
    LaunchedEffect(Unit) {
        addressesTo.clear()
        val savedAddressesTo = Variables.getInstance().bufferedAddressesTo
        // With no buffered addresses there is nothing to edit, so the sheet goes straight back to
        // the order info screen.
        if (savedAddressesTo.isEmpty()) {
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)
            return@LaunchedEffect
        }
        addressesTo.addAll(savedAddressesTo)
    }

    // One flag shared by the cancel, add and save actions and by the save button's spinner.
    val isLoading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val apiUtils = rememberApiUtils()
    val toastHost = rememberToastHost()
    BaseDialogImpl(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            BrandText(
                modifier = Modifier
                    .padding(
                        start = Variables.getInstance().DEFAULT_DIALOG_START_PADDING,
                        end = Variables.getInstance().DEFAULT_DIALOG_START_PADDING,
                        top = 32.dp,
                        bottom = 0.dp
                    )
                    .fillMaxWidth()
                    .weight(1f),
                text = stringResource(id = R.string.addresses),
                textAlign = TextAlign.Center,
                fontSize = 22,
                fontWeight = FontWeight.Bold,
            )
        }

        // onMove reorders only addressesTo. The Variables buffer keeps its old order, and the save
        // request is built from addressesTo.
        DragDropList(
            items = addressesTo,
            onMove = { fromIndex, toIndex ->
                addressesTo.move(fromIndex, toIndex)
            }
        ) { index, item ->

            val lastIndex = addressesTo.size - 1

            // The first address is not editable from this list
            val callback = remember(index) {
                {
                    // The tapped row's index is stored before the sheet is switched, so the
                    // address search can read which slot it was opened for. The four assignments
                    // must come before postValue.
                    if (index != 0) {
                        Variables.getInstance().selectedIndexToChangeAddress = index
                        AppVars.getInstance().MAP_LIST_CALLED_FROM_FAVOURITE = false
                        Variables.getInstance().PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF = PickMapPointCaller.NewToAddress
                        Variables.getInstance().PICK_MAP_POINT_BACK_STACK = SelectPointStack.FromChangeMultiAddressFuture
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ChangeOrderAddressSearch)
                    }
                }
            }

            // Keyed on the item, not the index, so after a drag the lambda still removes the
            // address shown in this row.
            val onRemove = remember(item) {
                {
                    removeAddress(addressesTo, item)
                }
            }

            DrawAddressMulti(
                addressTo = item,
                index = index,
                lastIndex = lastIndex,
                onClick = callback,
                canRemoveLast = true,
                onClickRemove = onRemove
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp, top = 0.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            WarningBoxChange(R.string.warning_change_future_date)

            Spacer(modifier = Modifier.height(16.dp))

            // Uses the same routing as a row tap, but stores -1 instead of a row index. Taps are
            // ignored while a save is running.
            val onAddClick = remember {
                {
                    if (!isLoading.isLoading()) {
                        Variables.getInstance().selectedIndexToChangeAddress = -1
                        AppVars.getInstance().MAP_LIST_CALLED_FROM_FAVOURITE = false
                        Variables.getInstance().PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF = PickMapPointCaller.NewToAddress
                        Variables.getInstance().PICK_MAP_POINT_BACK_STACK = SelectPointStack.FromChangeMultiAddressFuture
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ChangeOrderAddressSearch)
                    }
                }
            }

            AddItemBottom(modifier = Modifier.padding(bottom = 16.dp), onClick = onAddClick)

            Spacer(modifier = Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // Leaves without saving, but only when no request is in flight.
                BrandButton(
                    modifier = Modifier.weight(1f),
                    text = "Отмена",
                    textColor = Color.Black,
                    containerColor = Color(0xFFEDEDED),
                    onClick = {
                        if (!isLoading.isLoading()) {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)
                        }
                    })

                Spacer(modifier = Modifier.width(16.dp))

                // The remember keys are scope, apiUtils and toastHost. isLoading and addressesTo
                // are remembered objects, so the lambda keeps seeing their current values.
                val onSaveClick = remember(scope, apiUtils, toastHost) {
                    {
                        changeFields(
                            scope = scope,
                            isLoading = isLoading,
                            addressesTo = addressesTo,
                            apiFactory = apiUtils,
                            toastHost = toastHost
                        )
                    }
                }

                // The loading flag is passed so the button can show progress. The click itself is
                // not gated by the flag here.
                BrandButton(
                    modifier = Modifier.weight(1.5f),
                    isLoading = isLoading.isLoading(),
                    text = stringResource(id = R.string.gotovo),
                    onClick = onSaveClick
                )
            }
        }
    }
}

/**
 * Preview on a black full-size box. It reads the same Variables singleton as the real screen.
 */
@Preview
@Composable
private fun FutureChangeAddressListPreview() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        FutureChangeAddressList()
    }
}

/**
 * Thin readers and writers over the Compose state, so recomposition follows every change.
 */
private fun MutableState<Boolean>.isLoading(): Boolean {
    return this.value
}

private fun MutableState<Boolean>.setLoading(value: Boolean) {
    this.value = value
}

/**
 * The flag is set before the coroutine starts, so the UI shows loading at once. Every branch below
 * clears it again.
 */
private fun changeFields(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    addressesTo: SnapshotStateList<GlobalAddressData>,
    apiFactory: ApiUtilsFactory,
    toastHost: ToastHost,
) {
    isLoading.setLoading(true)
    scope.launch(Dispatchers.IO) {

        // A value such as "123" gives 123, while an empty or non-numeric value gives null. Null
        // aborts without a request and returns to the info sheet.
        val orderId = Variables.getInstance().ORDER_ID_TO_OPEN.toIntOrNull()
        if (orderId == null) {
            isLoading.setLoading(false)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)
            return@launch
        }

        // Only addresses whose uid equals 2 are converted with toAddressTo and sent, in their
        // current on-screen order.
        apiFactory
            .changeAllAddressesTo(
                orderId = orderId,
                addresses = addressesTo.filter { it.uid == 2 }.map { it.toAddressTo() }
            )
            .onEach { response ->
                isLoading.setLoading(false)
                // On success the loading flag is already cleared and the dialog closes. On failure
                // the dialog stays open and the server's error message is shown as a toast.
                if (response.isSuccess()) {
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)
                    return@onEach
                }
                toastHost.show(response.getErrorMessage())
            }
            .handleCatchAndCollect {
                // The block given to handleCatchAndCollect also clears the loading flag, so that
                // path does not leave the buttons stuck.
                isLoading.setLoading(false)
            }
    }
}

/**
 * Removes the address from the Variables buffer and from the visible list, so the two stay in
 * step.
 */
private fun removeAddress(addressesTo: SnapshotStateList<GlobalAddressData>, selectedAddress: GlobalAddressData) {
    val buffer = Variables.getInstance().bufferedAddressesTo
    // Buffer entries are matched by geoPoint, and only the first match is removed. For a buffer
    // [A, B, C], removing B gives index 1 and leaves [A, C]. No match gives -1, and the buffer is
    // left unchanged.
    val removedIndex = buffer.indexOfFirst { it.geoPoint == selectedAddress.geoPoint }
    if (removedIndex >= 0) {
        buffer.removeAt(removedIndex)
    }
    // The visible list is matched by equality, not geoPoint, and loses its first equal element.
    addressesTo.remove(selectedAddress)
}
