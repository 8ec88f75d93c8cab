/*
 * Shows an order's route as a dialog of address rows, the origin first and then each destination,
 * which the user can reorder by dragging, delete, replace or extend through a map picker. The rows
 * live in a local state list filled once from Variables.instance.ADDRESS_FROM and
 * ADDRESSES_TO_LIST, so row i (for i ≥ 1) mirrors destination i − 1. Dragging, deleting and
 * finishing a drag write changes back to that shared list. Taps on a row or on the add button only
 * set global picker flags and post a new bottom-sheet state; they do not change the list here.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alrato.full.clearAddress
import com.alrato.full.components.AddItemBottom
import com.alrato.full.components.BaseDialogImpl
import com.alrato.full.components.brand.BrandText
import com.alrato.full.components.dnd.DragDropList
import com.alrato.full.components.dnd.move
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.extensions.rememberModelFactory
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import ru.alrato.api.data.api.address.GlobalAddressData
import ru.alrato.api.data.api.order.AddressTo

@Composable
fun MultiAddressInput(searchModel: SearchModel) {


    val listHost = rememberToastHost()
    val list = remember { mutableStateListOf<GlobalAddressData>() }

    // Runs once when the dialog enters composition. If the last two destinations share a city
    // (ignoring case) and the same clearAddress() result, the last one is removed from the shared
    // list itself and a toast is shown before the rows are built. Only that final pair is
    // compared.
    LaunchedEffect(Unit) {
        searchModel.upLoadAddressesDescription()

        list.add(Variables.instance.ADDRESS_FROM)
        Variables.instance.ADDRESSES_TO_LIST.also {
            if (it.size > 1) {
                val last = it.last()
                val beforeLast = it[it.lastIndex - 1]
                if (last.cityName.equals(beforeLast.cityName, true) &&
                    last.address.clearAddress() == beforeLast.address.clearAddress()
                ) {
                    it.removeAt(it.lastIndex)
                    listHost.show("Невозможно задать два одинаковых адреса подряд")
                }
            }
        }
        list.addAll(Variables.instance.ADDRESSES_TO_LIST)
    }

    // Only in Compose inspection or preview mode, four DEBUG entries are added so the layout has
    // rows to draw.
    if (LocalInspectionMode.current) {
        repeat(4) {
            list.add(GlobalAddressData.DEBUG)
        }
    }

    // Holds the row index of the touched or dragged row, or -1 when there is none; dragState is
    // true only after a move has happened in the current gesture.
    val currentIndexToDrag = remember { mutableIntStateOf(-1) }
    val dragState = remember { mutableStateOf(false) }

    BaseDialogImpl(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {

            BrandText(
                text = stringResource(com.alrato.full.R.string.addresses),
                modifier = Modifier
                    .padding(
                        Variables.instance.DEFAULT_DIALOG_START_PADDING,
                        32.dp,
                        Variables.instance.DEFAULT_DIALOG_START_PADDING
                    )
                    .fillMaxWidth()
                    .weight(1f),
                fontSize = 22,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

        }

        // Called for each step of a drag. The tracked index follows the moved row, so the
        // highlight stays on it; for example, dragging row 3 up to row 2 sets the index to 2.
        val onMove = remember {
            { from: Int, to: Int ->
                list.move(from, to)
                currentIndexToDrag.intValue = to
                dragState.value = true
            }
        }

        // An index of -1 ends the gesture and clears both states. Any other index is recorded only
        // while no move has happened, so a touch report in mid-drag cannot override the index that
        // onMove keeps.
        val onSelect = remember {
            { index: Int ->

                if (index == -1) {
                    dragState.value = false
                    currentIndexToDrag.intValue = -1
                } else {
                    if (dragState.value.not())
                        currentIndexToDrag.intValue = index
                }
            }
        }

        // The destinations follow the rows as they now stand; row 0, the origin, never moves.
        val onDragFinished = remember {
            {
                // filterIsInstance keeps only AddressTo rows, so any other GlobalAddressData in
                // the list is left out of the shared list.
                Variables.instance.ADDRESSES_TO_LIST.run { clear(); addAll(list.drop(1).filterIsInstance<AddressTo>()) }
                // The explicit Unit makes the lambda return Unit instead of the Boolean from
                // addAll.
                Unit
            }
        }

        DragDropList(
            list,
            onMove = onMove,
            blockMoveIndex = 0,
            onDragState = onSelect,
            onCheckDoubles = onDragFinished
        ) { index, item ->

            val lastElementIndex = list.lastIndex
            val currentDragIndex = currentIndexToDrag.intValue
            val isDragging = index == currentDragIndex
            // True only when the origin and at least two destinations are shown; it is passed as
            // canRemoveLast.
            val isBusy = list.size > 2

            // Keyed on index, so each row's handler is rebuilt when that row's position changes
            // after a move.
            val onClick = remember(index) {
                {
                    if (index == 0) {
                        AppVars.instance.MAP_LIST_CALLED_FROM_FAVOURITE = false
                        Variables.instance.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF =
                            PickMapPointCaller.NewToAddress
                        // The origin row uses the same NewToAddress caller as a destination row;
                        // only the FromChangeAddressFrom back stack tells the two taps apart.
                        Variables.instance.PICK_MAP_POINT_BACK_STACK =
                            SelectPointStack.FromChangeAddressFrom
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressSelectPointOnMap)
                    } else {
                        // Row indices count the origin but destination indices do not, so tapping
                        // row 2 selects destination 1 for replacement.
                        Variables.instance.selectedIndexToChangeAddress = index - 1
                        AppVars.instance.MAP_LIST_CALLED_FROM_FAVOURITE = false
                        Variables.instance.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF =
                            PickMapPointCaller.NewToAddress
                        Variables.instance.PICK_MAP_POINT_BACK_STACK =
                            SelectPointStack.FromReplaceMultiAddressItem
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressSelectPointOnMap)
                    }
                }
            }

            // Keyed on item rather than index, because rows move. The shared list is matched by
            // geoPoint and only its first match is removed, while the local list drops the first
            // element equal to item. With two stops at one point, these can be different entries.
            val onDelete: () -> Unit = remember(item) {
                {
                    Variables.instance.ADDRESSES_TO_LIST.apply {
                        val addressToDelete = find { it.geoPoint == item.geoPoint }
                        if (addressToDelete != null) {
                            remove(addressToDelete)
                        }
                    }
                    list.remove(item)
                }
            }

            DrawAddressMulti(
                addressTo = item,
                index = index,
                lastIndex = lastElementIndex,
                onClick = onClick,
                canRemoveLast = isBusy,
                isDraggable = isDragging,
                onClickRemove = onDelete
            )
        }

        val addModifier = Modifier.padding(top = 16.dp, bottom = 20.dp)

        // The add button uses the same picker setup as a row tap, but with the FromMultiAddress
        // back stack and no selected index.
        val onClick = remember {
            {
                AppVars.instance.MAP_LIST_CALLED_FROM_FAVOURITE = false
                Variables.instance.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF =
                    PickMapPointCaller.NewToAddress
                Variables.instance.PICK_MAP_POINT_BACK_STACK =
                    SelectPointStack.FromMultiAddress
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressSelectPointOnMap)
            }
        }

        AddItemBottom(modifier = addModifier, onClick = onClick)
    }
}

/**
 * Renders the dialog in the app theme, with a SearchModel obtained from rememberModelFactory.
 */
@Preview(backgroundColor = 0xFFF6F6F6, showSystemUi = true)
@Composable
fun MultiAddressInputPreview() {

    AndroidTheme {
        MultiAddressInput(viewModel(factory = rememberModelFactory()))
    }

}
