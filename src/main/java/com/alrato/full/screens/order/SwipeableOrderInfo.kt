/*
 * Renders an order's progress panel as a bottom-aligned sheet that the user drags vertically
 * between three snap positions. The full panel height comes from the order, and the button-area
 * height comes from the observed order status. Both are combined with the observed
 * progress-address value and fixed dimension constants into pixel anchors. The swipeable state's
 * offset then pushes the panel down by the current anchor distance. A preview seeds the shared
 * sync state with debug orders and a waiting status.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.alrato.full.enums.OrderStatusString
import com.alrato.full.prefs.SyncProtoRes
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.map
import ru.alrato.api.data.api.ActiveOrder
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.utils.getSettingsDataStore

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeableOrderInfo(
    orderFullInfo: OrderFullInfo,
) {
    val progressAddresses by ORDER_PROGRESS_ADDRESSES.observeAsState(0)
    val context = LocalContext.current
    val supportPhone = getSettingsDataStore(context).data
        .map { it.supportPhone ?: "" }
        .collectAsState("")
    val orderStatus by SyncProtoRes.ORDER_STATUS_STRING.observeAsState(OrderStatusString.None)

    // remember has no key, so the LaunchedEffect below recomputes the height when a different
    // order arrives. The first frame still uses the value remembered here.
    var allH by remember { mutableStateOf(calculateGraph(orderFullInfo)) }
    LaunchedEffect(orderFullInfo) { allH = calculateGraph(orderFullInfo) }
    var buttonH by remember { mutableStateOf(calculateButtonGraph(orderStatus)) }
    LaunchedEffect(orderStatus) { buttonH = calculateButtonGraph(orderStatus) }

    // State 1f maps to the largest offset below, so the panel starts pushed furthest down, while
    // 0f shows it at full height.
    val swipeableState = rememberSwipeableState(initialValue = 1f)
    val density = LocalDensity.current
    val topHeightPx = with(density) { ORDER_TOP_HEIGHT.toPx() }
    // The extra 20dp is added to the mini-table height before conversion, so it enters the 1f
    // anchor as part of that subtraction.
    val miniTableHeightPx = with(density) { (ORDER_MINI_TABLE_HEIGHT + 20.dp).toPx() }
    val buttonHeightPx = with(density) { buttonH.toPx() }
    val allHeightPx = with(density) { allH.toPx() }
    // A single destination adds 1.2 × MIN_ADDRESS_HEIGHT only to the 0.3f anchor.
    val singleDestinationExtraPx = with(density) { (if (orderFullInfo.addressTo.size == 1) MIN_ADDRESS_HEIGHT * 1.2f else 0.dp).toPx() }
    // Keys are pixel offsets and values are states. If two computed offsets are equal, mapOf keeps
    // only the later entry.
    val swipeableAnchors = mapOf(
        0f to 0f,
        singleDestinationExtraPx + topHeightPx + calculateAddressesHeight(density, progressAddresses) + buttonHeightPx to 0.3f,
        allHeightPx - topHeightPx - miniTableHeightPx + buttonHeightPx to 1f
    )
    Box(
        Modifier
            .zIndex(0f)
            .fillMaxSize()
            .navigationBarsPadding(), contentAlignment = Alignment.BottomCenter
    ) {
        OrderProgressInfo(
            orderInfo = orderFullInfo,
            Modifier
                .offset { IntOffset(0, swipeableState.offset.value.roundToInt()) }
                .swipeable(
                    state = swipeableState,
                    anchors = swipeableAnchors,
                    orientation = Orientation.Vertical
                ),
            supportPhone.value
        )
    }
}

private fun calculateGraph(orderFullInfo: OrderFullInfo): Dp {
    // Two or more destinations reserve three address slots, and otherwise two. For example, one
    // destination gives 336dp + 2 × MIN_ADDRESS_HEIGHT + top + mini table.
    val addressesCount = if (orderFullInfo.addressTo.size >= 2) 3 else 2
    return 336.dp + MIN_ADDRESS_HEIGHT * addressesCount + ORDER_TOP_HEIGHT + ORDER_MINI_TABLE_HEIGHT
}

/**
 * 64dp is reserved only for the three listed statuses and 0dp otherwise. The result is added to
 * both nonzero anchors.
 */
private fun calculateButtonGraph(status: OrderStatusString): Dp {
    return when (status) {
        OrderStatusString.WaitingDriver,
        OrderStatusString.WaitingClient,
        OrderStatusString.DriverStopOrder -> 64.dp

        else -> 0.dp
    }
}

/**
 * The observed value is returned unchanged as a float, so it counts as raw pixels in the 0.3f
 * anchor, and density is not applied.
 */
private fun calculateAddressesHeight(density: Density, progressAddresses: Int): Float {
    return progressAddresses.toFloat()
}

@Preview(widthDp = 360, heightDp = 640)
@Composable
private fun SwipeableOrderInfoPreview() {
    // Posting WaitingDriver makes buttonH 64dp in the preview.
    LaunchedEffect(Unit) {
        SyncProtoRes.ACTIVE_ORDERS.add(ActiveOrder.DEBUG)
        SyncProtoRes.ACTIVE_ORDERS.add(ActiveOrder.DEBUG)
        SyncProtoRes.ORDER_STATUS_STRING.postValue(OrderStatusString.WaitingDriver)
    }
    Box(Modifier.fillMaxSize().background(Color(0xFF968B8B)), contentAlignment = Alignment.BottomCenter) {
        SwipeableOrderInfo(OrderFullInfo.DEBUG)
    }

}
