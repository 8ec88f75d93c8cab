/*
 * Shows a dialog summarizing the current order: a route header with the pickup, optional
 * intermediate and final addresses and a travel-time label, then label/value rows for cost, park,
 * payment, time, distance, tariff, child seat and comment, and optionally two links. OrderMiniData
 * reads the order from OrderFullInfo.DEBUG in preview or from the shared Variables instance
 * otherwise, seeds remembered state from it, and fills the time label in a one-shot effect. It
 * hands BaseDialog a lazy-list builder whose first item is TopMiniAddressesInfo. That header
 * overlays a column of dots on the address column, sized by a height computed from whether an
 * intermediate address exists. The two links navigate by posting a sheet value to
 * SyncProtoRes.CURRENT_SHEET_STATE and OrderMiniData to SyncProtoRes.BACK_STACK.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.orderhistory.OrderInfoItemWithArrow
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.utils.modules.LogUtils

@Composable
fun OrderMiniData() {
    // Previews read the DEBUG order, so inspection mode does not depend on order data set at
    // runtime.
    val isInPreview = LocalInspectionMode.current
    val orderInfo = if (isInPreview) OrderFullInfo.DEBUG else Variables.getInstance().CURRENT_ORDER_DATA
    val context = LocalContext.current

    // The three address states are remembered without keys, so they keep the values from the first
    // composition even if CURRENT_ORDER_DATA is later replaced; only a new entry into composition
    // reads them again.
    val fromAddress = remember {
        mutableStateOf(
            orderInfo
                .addressFrom.addressExt
        )
    }
    val toAddress = remember {
        mutableStateOf(
            orderInfo
                .getLastAddress()
        )
    }
    val midAddress = remember {
        mutableStateOf(
            orderInfo
                .getCenteredAddresses(context)
        )
    }
    // Starts empty, so the route header shows no time until the effect below writes a value.
    val timeToGo = remember { mutableStateOf("") }

    // Keyed on Unit, so the block runs once per entry into composition and checks BACK_STACK only
    // at that moment. When the previous sheet is OrderWaitRate it uses the stored timeEndMinutes
    // and runtime; otherwise it computes them with calculateTime and calculateRuntimeDeprecated.
    LaunchedEffect(key1 = Unit) {
        val timeToGoMinutes =
            if (SyncProtoRes.BACK_STACK.value ==
                    BottomSheetEnums.OrderWaitRate

            ) {
                orderInfo.timeEndMinutes

            } else {
                orderInfo.calculateTime()
            }


        val runtimeToGoMinutes = if (SyncProtoRes
                .BACK_STACK.value ==
                BottomSheetEnums.OrderWaitRate
        )
            orderInfo.runtime
        else
            orderInfo.calculateRuntimeDeprecated()


        // Runtime is treated as text: a blank or non-numeric value parses to 0 and clears the
        // label. For example, runtime "12" gives "12 мин " followed by the time value, while "0"
        // or "abc" gives an empty label.
        if ((runtimeToGoMinutes.toIntOrNull() ?: 0) >= 1) {
            timeToGo.value = "${runtimeToGoMinutes} мин $timeToGoMinutes"

        } else {
            timeToGo.value = ""
        }
    }

    // Resolved here because BaseDialog takes the title as a plain string.
    val orderInfoString = stringResource(R.string.order_info_title)


    // The builder is remembered with orderInfo as the key, so it is rebuilt only when that key
    // changes. The state values are read inside the item bodies, so a later write to timeToGo
    // still recomposes the header even though the builder is cached.
    BaseDialog(
        title = orderInfoString,
        horizontalPadding = 8.dp,
        content = remember<LazyListScope.() -> Unit>(orderInfo) {
            {
                item {
                    TopMiniAddressesInfo(
                        from = fromAddress.value,
                        fromTime = orderInfo.getTimeWhenForMini(),
                        to = toAddress.value,
                        centered = midAddress.value,
                        time = timeToGo.value
                    )
                }

                item {
                    OrderMiniDataItem(
                        title = stringResource(R.string.cost),
                        subtitle = if (orderInfo.price.isNotBlank()) {
                            stringResource(R.string.order_price, orderInfo.price)
                        } else {
                            ""
                        }

                    )
                }

                item {
                    BaseDivider()
                }

                item {
                    OrderMiniDataItem(
                        title = stringResource(R.string.autopark_name),
                        subtitle = orderInfo.getParkName()
                    )
                }

                item {
                    BaseDivider()
                }

                item {
                    OrderMiniDataItem(
                        title = stringResource(R.string.payment_method_str),
                        subtitle = orderInfo.calculation
                    )
                }

                item {
                    BaseDivider()
                }

                // Unlike the header, this row always shows orderInfo.runtime, whichever sheet came
                // before.
                item {
                    OrderMiniDataItem(
                        title = stringResource(R.string.time),
                        subtitle = stringResource(R.string.order_time, orderInfo.runtime)
                    )
                }

                item {
                    BaseDivider()
                }

                item {
                    OrderMiniDataItem(
                        title = stringResource(R.string.distance_km),
                        subtitle = stringResource(R.string.order_distance, orderInfo.kmInternal)
                    )
                }

                item {
                    BaseDivider()
                }

                item {
                    OrderMiniDataItem(
                        title = stringResource(R.string.tariff_str),
                        subtitle = orderInfo.classAutoName
                    )
                }

                item {
                    BaseDivider()
                }

                item {
                    OrderMiniDataItem(
                        title = "Детское кресло",
                        subtitle = orderInfo.childSeatText
                    )
                }

                item {
                    BaseDivider()
                }

                item {
                    OrderMiniDataItem(
                        title = "Комментарий",
                        subtitle = orderInfo.comment
                    )
                }


                item {

                    // The item is always added, but it renders nothing when showContractInfo is
                    // false.
                    if (orderInfo.showContractInfo) {
                        // Modifier order matters here: the clip comes before the padding, and the
                        // border comes after it, so the rounded border surrounds only the area
                        // below the 16dp top gap.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(20.dp))
                                .padding(top = 16.dp)
                                .border(
                                    1.dp,
                                    Color(0xFFF2F2F2),
                                    RoundedCornerShape(20.dp)
                                ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            // Each link logs the tap, switches the sheet to its destination, and
                            // records OrderMiniData in BACK_STACK so that destination can navigate
                            // back to this dialog.
                            OrderInfoItemWithArrow(
                                painterResource(id = R.drawable.info_icon),
                                text = stringResource(R.string.carrier_and_partner),
                                onClick = {
                                    LogUtils.saveLog("OrderInfoItemWithArrow","info_icon")
                                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(
                                        BottomSheetEnums.CarrierAndPartnerScreen
                                    )

                                    SyncProtoRes.BACK_STACK.postValue(
                                        BottomSheetEnums.OrderMiniData
                                    )

                                }
                            )

                            BaseDivider()

                            OrderInfoItemWithArrow(
                                painterResource(id = R.drawable.paper_icon),
                                text = stringResource(R.string.contract_carriage_order),
                                onClick = {

                                    LogUtils.saveLog("OrderInfoItemWithArrow","paper_icon")
                                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(
                                        BottomSheetEnums.CharteringAgreementScreen
                                    )

                                    SyncProtoRes.BACK_STACK.postValue(
                                        BottomSheetEnums.OrderMiniData
                                    )

                                }
                            )

                        }
                    }
                }
            }
        }
    )
}


/**
 * Each row puts a gray 12-size label on the left and a right-aligned 14-size value on the right,
 * pushed apart by SpaceBetween. The 40dp minimum height keeps rows uniform when the value is
 * empty, and the 6dp end padding keeps the label off the value.
 */
@Composable
private fun OrderMiniDataItem(title: String, subtitle: String) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .heightIn(min = 40.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {


        BrandText(
            title,
            color = COLOR_GRAY,
            fontSize = 12,
            modifier = Modifier.padding(end = 6.dp),
        )

        BrandText(
            subtitle,
            color = COLOR_BLACK,
            fontSize = 14,
            fontWeight = FontWeight(500),
            textAlign = TextAlign.End
        )

    }


}

/**
 * Lays out the route column and the connecting dots as two stacked layers in one Box. The from and
 * centered rows use AddressInfoComponent, while the destination row is built inline so it can
 * carry the time label.
 */
@Composable
private fun TopMiniAddressesInfo(
    from: String,
    fromTime: String,
    to: String,
    centered: String,
    time: String,
    horizontalPadding: Dp = 0.dp
) {

    // The height is remembered without keys and derives from the plain parameter centered, so it
    // is fixed at first composition. With MIN_ADDRESS_HEIGHT written as H, it is 2H for two
    // addresses and 3H + 5dp when there is an intermediate address.
    val height = remember {
        derivedStateOf {
            MIN_ADDRESS_HEIGHT * 2 + (if (centered.isNotBlank()) MIN_ADDRESS_HEIGHT + 5.dp else 0.dp)
        }
    }

    val timeToGo = remember {
        mutableStateOf(time)
    }

    // Reruns whenever the parent passes a new time. A blank value clears the label, text without
    // "мин" gets " мин" appended (so "7" becomes "7 мин"), and values already containing it pass
    // through unchanged, as the strings built in OrderMiniData do.
    LaunchedEffect(time) {

        if (time.isBlank()) {
            timeToGo.value = ""

        } else {

            if (!time.contains("мин")) {
                timeToGo.value = "$time мин"

            } else {
                timeToGo.value = time
            }
        }


    }

    // Both columns are aligned to the top start, so the dots column draws over the left edge of
    // the address rows. The green background marks the header bounds only in preview.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (LocalInspectionMode.current) Color.Green else Color.Transparent
            )
            .padding(
                horizontal = horizontalPadding
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Only the pickup row receives a time, and the intermediate row is passed false with
            // no time.
            AddressInfoComponent(
                from, false,
                fromTime
            )


            // These 5dp gaps correspond to the extra 5dp added to the height when an intermediate
            // address is present.
            Spacer(modifier = Modifier.height(5.dp))


            if (centered.isNotBlank()) {
                AddressInfoComponent(
                    centered, false
                )
                Spacer(modifier = Modifier.height(5.dp))

            }

            // The destination row has the fixed height MIN_ADDRESS_HEIGHT, matching the unit that
            // the overlay height is computed from.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(
                        height = MIN_ADDRESS_HEIGHT
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Box(
                    modifier = Modifier.size(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painterResource(id = R.drawable.to_address_point), null
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                // Capping the address at 200dp on one line with an ellipsis keeps the time label
                // that follows visible on the same row.
                BrandText(
                    text = to,
                    color = COLOR_BLACK,
                    fontSize = 14,
                    fontWeight = FontWeight(500),
                    modifier = Modifier
                        .widthIn(max = 200.dp),
                    maxLines = 1, overflow = TextOverflow.Ellipsis

                )

                Spacer(modifier = Modifier.width(16.dp))

                BrandText(
                    timeToGo.value,
                    color = COLOR_B3,
                    modifier = Modifier.widthIn(min = 16.dp),
                    fontSize = 12
                )

                Spacer(modifier = Modifier.width(8.dp))
            }
        }
        // The dots column takes the computed height, adds DOTS_SPACE at top and bottom, and
        // inserts a second group of dots after DOTS_SPACE_MIN only when an intermediate address is
        // shown.
        Column(modifier = Modifier.fillMaxWidth().height(height.value)) {
            Spacer(modifier = Modifier.height(DOTS_SPACE))
            AddressDots()

            if (centered.isNotBlank()) {
                Spacer(modifier = Modifier.height(DOTS_SPACE_MIN))
                AddressDots()
            }

            Spacer(modifier = Modifier.height(DOTS_SPACE))
        }
    }
}

@Preview
@Composable
private fun OrderMiniDataPreview() {

    // Setting the back stack to OrderWaitRate makes the preview's time label use the stored order
    // values instead of the calculated ones.
    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderWaitRate)
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Color.Black.copy(alpha = 0.7f)
            ),
        contentAlignment = Alignment.TopStart
    ) {

        OrderMiniData()

    }

}
