/*
 * Lets the user switch among several active orders shown as a horizontal row of cards.
 * DrawOrdersList draws the row only when there are at least two orders. A card click calls
 * processDataOnClickOrder when the card's order is not the active one, or when another order is
 * being created. That function resets the driver marker state in MapSaves and loads the order's
 * saved data into Variables. It then sets the target point and sheet by status, and posts the
 * driver point, a map-clear flag and the new order data.
 */
package com.alrato.full.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.alrato.full.R
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.order.DrawAnotherOrder

import ru.alrato.api.toGeoPoint
import ru.alrato.api.data.api.ActiveOrder
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.data.enums.OrderStatus

/**
 * Marks path loading as finished and passes the driver's geopoint, possibly null when the order or
 * driver is missing, to SyncProtoRes.checkDistance together with neededStatus.
 */
fun observerNewItem(orderFullInfo: OrderFullInfo?, neededStatus: Int) {
    val driverPoint = orderFullInfo?.driver?.geopoint
    MapSaves.getInstance()
    SyncProtoRes.pathIsLoading = false
    SyncProtoRes.checkDistance(neededStatus, driverPoint.toGeoPoint(), orderFullInfo)
}

fun processDataOnClickOrder(orderFullInfo: ActiveOrder) {
    val variables = Variables.getInstance()
    val mapSaves = MapSaves.getInstance()

    // Drops the placemark and the old and animated driver points, so no marker state from the
    // previously selected order carries over to the new driver point.
    mapSaves.DRIVER_PLACEMARK = null
    val mapS = MapSaves.getInstance()
    mapS.OLD_ANIMATED_POINT_VALUE = null
    mapS.OLD_DRIVER_POINT.postValue(null)
    mapS.NEW_DRIVER_POINT.postValue(orderFullInfo.driverGeoPoint)

    val orderId = orderFullInfo.orderId
    // The active id is set before the status branches, which read order data through SyncProtoRes.
    variables.ACTIVE_ORDER_ID = orderId
    SyncProtoRes.IS_CREATING_ANOTHER_ORDER = false
    val orderById = SyncProtoRes.SAVED_ORDERS.get(orderId)
    // An order missing from SAVED_ORDERS clears the current data instead of keeping the previous
    // order's details. The copy is cleared, as the current data may be a saved order.
    if (orderById != null) {
        variables.CURRENT_ORDER_DATA = orderById
    } else {
        val currentOrderData = variables.CURRENT_ORDER_DATA.copy()
        currentOrderData.clear()
        variables.CURRENT_ORDER_DATA = currentOrderData
    }
    val orderStatus = OrderFullInfo.processStatus(orderFullInfo.orderStatus)
    when (orderStatus) {
        // With the client in the car, the target is the last destination address and the distance
        // check uses status 5.
        OrderStatus.ClientInCar -> {
            MapSaves.getInstance().TARGET_POINT_IS_FROM.postValue(false)
            val geo = orderById?.addressTo?.lastOrNull()?.geoPoint
            SyncProtoRes.processTargetPoint(geo)
            observerNewItem(orderById, 5)
        }

        // Both waiting states target the pickup address and use status 3 for the distance check.
        OrderStatus.WaitingDriver, OrderStatus.WaitingClient -> {
            val geo = orderById?.addressFrom?.geoPoint
            MapSaves.getInstance().TARGET_POINT_IS_FROM.postValue(true)
            SyncProtoRes.processTargetPoint(geo)
            observerNewItem(orderById, 3)
        }

        // During driver search no target point or distance check is set; the search sheet is shown
        // and any current path is dropped.
        OrderStatus.DriverSearch -> {
            SyncProtoRes.showOrderProgressInfo.postValue(false)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSearchDriver)
            MapSaves.getInstance().currentOrderPath = null

        }

        // None clears the target point, while other statuses leave it as it was.
        OrderStatus.None -> SyncProtoRes.processTargetPoint(null)

        else -> {}
    }

    // Read after the branches, so it comes from either the saved order or the cleared copy.
    val dPoint = Variables.getInstance()
        .CURRENT_ORDER_DATA.driver.geopoint

    SyncProtoRes.processDriverPoint(dPoint)
    MapSaves.getInstance().MUST_CLEAR_MAP.postValue(true)

    variables.CURRENT_ORDER_DATA_STATE.postValue(
        Variables.getInstance().CURRENT_ORDER_DATA
    )
}

@Composable
fun DrawOrdersList(items: SnapshotStateList<ActiveOrder>, allActive: Boolean? = null) {
    // Starts as an empty id, so before the first value no card counts as active unless allActive
    // is set.
    val activeOrderId = Variables.getInstance().ACTIVE_ORDER_ID_STATE.observeAsState("")


    if (items.size >= 2) {
        Column() {
            LazyRow {
                items(items) { order ->
                    val actionTitle = order.orderTitle
                    // A zero or non-numeric arrival time shows status text instead: "0" or "abc"
                    // gives the driver-search text for status "1", otherwise the in-progress text.
                    // "15" gives the wait-time text.
                    val remTime = if (order.arrivalTimeMin.toIntOrNull() ?: 0 == 0) {

                        if (order.orderStatus == "1") {
                            stringResource(id = R.string.order_mini_driver_search)
                        } else {
                            stringResource(id = R.string.order_status_progress).lowercase()
                        }

                    } else {
                        stringResource(id = R.string.wait_time, order.arrivalTimeMin)
                    }
                    // Orders with a blank title get no card.
                    if (actionTitle.isNotBlank()) {

                        val isActiveCurrentOrder =
                            allActive ?: (order.orderId == activeOrderId.value)

                        DrawAnotherOrder(actionTitle, remTime, isActiveCurrentOrder) {
                            // While another order is being created, any click switches orders
                            if (SyncProtoRes.IS_CREATING_ANOTHER_ORDER || order.orderId != activeOrderId.value) {
                                processDataOnClickOrder(order)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun DrawOrdersListPreview() {

    val activeOrders = remember {
        val list = mutableStateListOf<ActiveOrder>()
        // Two orders reach the two-item threshold, and the "15" arrival time shows the wait-time
        // text.
        list.add(ActiveOrder.DEBUG.copy(_arrivalTimeMin = "15"))
        list.add(ActiveOrder.DEBUG)

        list
    }
    DrawOrdersList(items = activeOrders)
}
