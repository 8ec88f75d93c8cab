/*
 * Compose bottom-sheet screen that lets the user reorder, remove, replace or add the destination
 * addresses of an active order, then send the whole list to the server. The list is seeded once
 * from the buffered destination addresses in Variables; if there are none, the sheet switches
 * straight back to OrderIsCreated. Row taps and the add button write selection flags into
 * Variables and AppVars, then post a sheet state that opens address search. Confirm calls
 * changeFields, which maps the list to request objects and calls changeAllAddressesTo on the IO
 * dispatcher. The unableClick flag is shared between changeFields and the buttons so that actions
 * are blocked while a request runs.
 */
package com.alrato.full.screens.activeorder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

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
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.order.DrawAddressMulti
import com.alrato.full.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onEach

import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.address.GlobalAddressData
import ru.alrato.api.utils.modules.ApiUtilsFactory

@Composable
fun ActiveOrderAddresses() {
    // Snapshot list, so DragDropList and the rows recompose on each move or remove; its current
    // order is exactly what confirm sends.
    val addresses = remember { mutableStateListOf<GlobalAddressData>() }
    // True while a save request is in flight; the add and cancel handlers ignore clicks then, and
    // the confirm button shows loading.
    val unableClick = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the sheet enters composition; clearing first makes the
    // list mirror the buffer exactly.
    LaunchedEffect(Unit) {
        addresses.clear()
        val addr = Variables.getInstance().bufferedAddressesTo
        // Empty buffer: there is nothing to edit, so the sheet returns to OrderIsCreated and the
        // list stays empty.
        if (addr.isEmpty()) {
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderIsCreated)
            return@LaunchedEffect
        }
        addresses.addAll(addr)
    }

    val coroutineScope = rememberCoroutineScope()
    val apiUtils = rememberApiUtils()
    val toastHost = rememberToastHost()

    BaseDialogImpl(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            BrandText(
                stringResource(R.string.addresses),
                Modifier
                    .padding(
                        start = Variables.getInstance().DEFAULT_DIALOG_START_PADDING,
                        top = 32.dp,
                        end = Variables.getInstance().DEFAULT_DIALOG_START_PADDING
                    )
                    .fillMaxWidth()
                    .weight(1f),
                fontSize = 22,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        // onMove reorders the snapshot list in place, which changes the order later sent on
        // confirm.
        DragDropList(
            items = addresses,
            onMove = addresses::move
        ) { index, item ->
            val maxValue = addresses.size - 1
            // Keyed on index, so after a move the lambda captures the row's new position; it
            // stores that index, then opens address search with the multi-address back stack.
            val onChange = remember(index) {{
                Variables.getInstance().selectedIndexToChangeAddress = index
                AppVars.getInstance().MAP_LIST_CALLED_FROM_FAVOURITE = false
                Variables.getInstance().PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF = PickMapPointCaller.NewToAddress
                Variables.getInstance().PICK_MAP_POINT_BACK_STACK = SelectPointStack.FromChangeMultiAddress
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ChangeOrderAddressSearch)
            }}
            // remove deletes the first element equal to item, so with two equal addresses the
            // earlier one goes.
            val onRemove = remember(item) {{
                addresses.remove(item)
                // Makes the lambda return Unit instead of the Boolean returned by remove.
                Unit
            }}
            DrawAddressMulti(
                item,
                index,
                maxValue,
                onChange,
                onClickRemove = onRemove
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(16.dp))
            WarningBoxChange(R.string.warning_change_active)
            val onAddAddress = remember {
                onAdd@{
                    if (unableClick.value) return@onAdd

                    // Same setup as onChange, except the index is set to -1 rather than to a row
                    // position.
                    Variables.getInstance().selectedIndexToChangeAddress = -1
                    AppVars.getInstance().MAP_LIST_CALLED_FROM_FAVOURITE = false
                    Variables.getInstance().PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF = PickMapPointCaller.NewToAddress
                    Variables.getInstance().PICK_MAP_POINT_BACK_STACK = SelectPointStack.FromChangeMultiAddress
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ChangeOrderAddressSearch)
                }
            }
            AddItemBottom(Modifier.padding(top = 16.dp, bottom = 20.dp), onAddAddress)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                BrandButton(
                    text = stringResource(R.string.cancel),
                    onClick = {
                        if (!unableClick.value) {
                            // Cancel only leaves the sheet; no request is sent and the local edits
                            // are not saved.
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderIsCreated)
                        }
                    },
                    modifier = Modifier.weight(1f),
                    contentColor = Color.Black,
                    containerColor = Color(0xFFEDEDED)
                )
                Spacer(Modifier.width(16.dp))
                // Only the scope, apiUtils and toastHost are keys; unableClick and addresses are
                // remembered objects, so capturing them once stays valid.
                val onConfirm = remember(coroutineScope, apiUtils, toastHost) {{
                    changeFields(
                        coroutineScope,
                        unableClick,
                        addresses,
                        apiUtils,
                        toastHost
                    )
                }}
                // isLoading follows unableClick, so the spinner shows from the moment changeFields
                // sets it until a result or error resets it.
                BrandButton(
                    text = stringResource(R.string.gotovo),
                    onClick = onConfirm,
                    modifier = Modifier.weight(1.5f),
                    isLoading = unableClick.value
                )
            }
        }
    }
}


/**
 * Sets unableClick before launching so the buttons block at once; each shown exit branch (no order
 * id, emitted result, caught error) resets it.
 */
private fun changeFields(
    coroutineScope: CoroutineScope,
    unableClick: MutableState<Boolean>,
    list: SnapshotStateList<GlobalAddressData>,
    apiUtils: ApiUtilsFactory,
    toastHost: ToastHost
) {
    unableClick.value = true
    coroutineScope.launch(Dispatchers.IO) {
        // The order id is stored as a string; a missing order or a non-numeric id such as "abc"
        // yields null and closes the sheet without a request.
        val orderId =
            Variables.getInstance().activeOrderInfo?.id?.toIntOrNull()
        if (orderId == null) {
            unableClick.value = false
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderIsCreated)
            return@launch
        }
        // Reads the snapshot list once on the IO thread, so the request reflects the order at this
        // moment even if the user keeps dragging.
        val addresses = list.map { it.toAddressTo() }
        // On each emitted result the flag clears; success closes the sheet, while failure shows
        // the server's error message and keeps the sheet open for a retry.
        apiUtils.changeAllAddressesTo(orderId, addresses).onEach {
            unableClick.value = false
            if (it.isSuccess()) {
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderIsCreated)
            } else {
                toastHost.show(it.getErrorMessage())
            }
        }.handleCatchAndCollect(
            {
                // Error handler passed to handleCatchAndCollect; it resets the flag so the buttons
                // work again after a failed flow.
                unableClick.value = false
            }
        )
    }
}
