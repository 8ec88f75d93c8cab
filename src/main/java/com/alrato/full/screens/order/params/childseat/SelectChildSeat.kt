/*
 * Shows a near-full-height dialog where the user picks a car price class and then a seat from a
 * first list and a seat from a second list, both built from the same child-seat entries. Prices,
 * the selected price, the two selected seat ids and their error flags are LiveData from the
 * MapSaves and Variables singletons, read here as Compose state. The seat list comes from a
 * controller remembered by rememberChildSeatController. Taps never change local state: they write
 * to Variables or launch its suspend methods, and the screen redraws when those LiveData emit. The
 * done button leaves through processBackStack.
 */
package com.alrato.full.screens.order.params.childseat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.controller.rememberChildSeatController
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.main.processBackStack
import com.alrato.full.screens.order.autodrawer.DrawAuto
import kotlinx.coroutines.launch

@Composable
fun SelectChildSeat() {
    // Until the prices LiveData emits, the empty list leaves the car row with no cards.
    val dataPrice = MapSaves.getInstance().prices.observeAsState(emptyList())
    val mContext = LocalContext.current
    val controller = rememberChildSeatController()
    val selectedPrice = Variables.getInstance().SELECTED_PRICE_STATE.observeAsState()
    val childSeatList = controller.childSeats.observeAsState(emptyList())
    val coroutine = rememberCoroutineScope()
    // -1 is only the value used before the LiveData emits. A seat is drawn as selected only when
    // its id equals this value.
    val first = Variables.getInstance().selectedFirstChildId.observeAsState(-1)
    val second = Variables.getInstance().selectedSecondChildId.observeAsState(-1)
    // These flags start as false, so no seat shows an error until Variables emits true for that
    // list.
    val firstHasError = Variables.getInstance().selectedFirstChildHasError.observeAsState(false)
    val secondHasError = Variables.getInstance().selectedSecondChildHasError.observeAsState(false)
    BaseDialog(
        modifier = Modifier.fillMaxHeight(0.95f),
        title = "Добавить детское кресло",
        bottomDialogContent = {
            BrandButton(
                onClick = {
                    processBackStack(mContext)
                },
                stringResource(R.string.gotovo),
                Modifier.fillMaxWidth()
            )
        }
    ) {
        // BaseDialog's content is filled with item calls, so each section (cars, first seats,
        // second seats, dividers) is a separate entry in the dialog's list.
        item {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                LazyRow {
                    items(dataPrice.value) {
                        // Cars are matched by classAuto, not by object identity. If no price is
                        // selected, null never equals a real class, so no card is highlighted.
                        val selected = selectedPrice.value?.classAuto == it.classAuto
                        // The class and price are written synchronously before processChildSeat is
                        // launched, so the highlight can change before the seat processing
                        // finishes. The coroutine runs in the composition's scope and is cancelled
                        // if the dialog leaves composition.
                        DrawAuto(false, priceData = it, isSelected = selected, onClickCar = {
                            Variables.getInstance().SAVED_PRICE_CLASS_AUTO = it.classAuto
                            Variables.getInstance().SELECTED_PRICE = it
                            coroutine.launch { Variables.getInstance().processChildSeat(data = it) }
                        })
                    }
                }
            }
        }
        item { BaseDivider() }
        item {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Seats are laid out two per row
                for (i in 0 until childSeatList.value.size step 2) {
                    // The loop index steps 0, 2, 4, and so on, and each row takes entries i and
                    // i+1. With 5 seats this gives rows at i=0, 2 and 4. In the last row
                    // getOrNull(5) is null, so an empty weighted Box keeps the lone seat at half
                    // width.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // A seat is enabled when its count is above 0. It also stays enabled,
                        // shown with an error, when it is the current first selection and the
                        // first error flag is true. For example, with count 0, an id equal to
                        // first and the error flag set, the seat stays clickable and red-flagged.
                        // With count 0 and no selection it is disabled.
                        childSeatList.value.getOrNull(i)?.let { seat ->
                            ChildSeatItem(
                                isSelected = seat.id == first.value,
                                icon = R.drawable.child_seat_cat_1,
                                hasError = (seat.id == first.value) && (firstHasError.value == true),
                                isEnabled = seat.count > 0 || ((seat.id == first.value) && (firstHasError.value == true)),
                                title = seat.name,
                                subtitle = seat.description,
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    coroutine.launch {
                                        // The new selection reaches the UI only through Variables.
                                        // The first id and its error flag arrive back through the
                                        // observed LiveData, which triggers recomposition.
                                        Variables.getInstance().changeFirstSeatSelection(
                                            seat
                                        )
                                    }
                                }
                            )
                        } ?: Box(modifier = Modifier.weight(1f))
                        // The fixed 12dp gap sits between the two weighted cells, so the two seats
                        // split the remaining width equally.
                        Spacer(modifier = Modifier.width(12.dp))
                        // The right-hand cell of the row follows the same selection, error and
                        // enabled rules as the left one.
                        childSeatList.value.getOrNull(i + 1)?.let { seat ->
                            ChildSeatItem(
                                isSelected = seat.id == first.value,
                                icon = R.drawable.child_seat_cat_1,
                                hasError = (seat.id == first.value) && (firstHasError.value == true),
                                isEnabled = seat.count > 0 || ((seat.id == first.value) && (firstHasError.value == true)),
                                title = seat.name,
                                subtitle = seat.description,
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    coroutine.launch {
                                        Variables.getInstance().changeFirstSeatSelection(
                                            seat
                                        )
                                    }
                                }
                            )
                        } ?: Box(modifier = Modifier.weight(1f))
                    }
                    // This adds vertical space after every row of two, including the last row.
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
        }
        item { BaseDivider() }
        // This second section walks the same childSeatList but compares against the second id and
        // error flag.
        item {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Seats are laid out two per row
                for (i in 0 until childSeatList.value.size step 2) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The enabled threshold here is count above 1 rather than above 0. For
                        // example, a seat with count 1 is disabled in this list but enabled in the
                        // first list. The exception is when it is already the second selection
                        // with the error flag set.
                        childSeatList.value.getOrNull(i)?.let { seat ->
                            ChildSeatItem(
                                isSelected = seat.id == second.value,
                                icon = R.drawable.child_seat_cat_1,
                                hasError = (seat.id == second.value) && (secondHasError.value == true),
                                isEnabled = seat.count > 1 || ((seat.id == second.value) && (secondHasError.value == true)),
                                title = seat.name,
                                subtitle = seat.description,
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    coroutine.launch {
                                        // Selection for this list goes through
                                        // changeSecondSeatSelection, and the result returns
                                        // through the selectedSecondChildId LiveData.
                                        Variables.getInstance().changeSecondSeatSelection(
                                            seat
                                        )
                                    }
                                }
                            )
                        } ?: Box(modifier = Modifier.weight(1f))
                        Spacer(modifier = Modifier.width(12.dp))
                        childSeatList.value.getOrNull(i + 1)?.let { seat ->
                            ChildSeatItem(
                                isSelected = seat.id == second.value,
                                icon = R.drawable.child_seat_cat_1,
                                hasError = (seat.id == second.value) && (secondHasError.value == true),
                                isEnabled = seat.count > 1 || ((seat.id == second.value) && (secondHasError.value == true)),
                                title = seat.name,
                                subtitle = seat.description,
                                modifier = Modifier.weight(1f),
                                onClick = {
                                    coroutine.launch {
                                        Variables.getInstance().changeSecondSeatSelection(
                                            seat
                                        )
                                    }
                                }
                            )
                        } ?: Box(modifier = Modifier.weight(1f))
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
        }
        item { BaseDivider() }
    }
}

/**
 * The preview calls the real composable, so it reads the same MapSaves and Variables singletons
 * and controller as the running screen.
 */
@Preview
@Composable
private fun SelectChildSeatPreview() = SelectChildSeat()
