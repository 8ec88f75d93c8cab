/*
 * Draws the route block of a planned order: a start row with the start time and origin, an
 * optional middle row for the centered addresses, and an end row with the end time and
 * destination. A column of connecting dots is drawn on top of these rows, and its height follows
 * whether the middle row is shown. Addresses are shortened to their trailing parts before they are
 * displayed. Tapping an address row posts SettingMenuFutureChangeAddress to
 * SyncProtoRes.CURRENT_SHEET_STATE to switch the bottom sheet. ShimmerText is a separate loading
 * placeholder.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.screens.order.AddressDots
import com.alrato.full.screens.order.AddressInfoComponent
import com.alrato.full.screens.order.DOTS_SPACE
import com.alrato.full.screens.order.DOTS_SPACE_MIN
import com.alrato.full.screens.order.MIN_ADDRESS_HEIGHT
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.valentinilk.shimmer.shimmer

import ru.alrato.api.data.api.order.OrderFullInfo

/**
 * Used both to split an address into parts and to join the kept parts back together in
 * convertAddressString.
 */
const val ADDRESS_STRING_DIVIDER = ", "

@Composable
fun ShimmerText(
    modifier: Modifier = Modifier,
    text: String = "testtest",
    fontSize: Int = 16
) {
    // The text is drawn transparent on a gray background, so only a gray block the size of the
    // text shows, with the shimmer running on the outer box; the text sets only the block's size.
    Box(
        modifier = modifier.shimmer(),
        contentAlignment = Alignment.TopStart
    ) {
        BrandText(
            text, modifier = Modifier
                .background(Color.Gray),
            color = Color.Transparent,
            fontSizeSp = fontSize
        )
    }
}

@Composable
fun AddressesInfo(
    orderFullInfo: OrderFullInfo,
    canChange: Boolean = true
) {
    // from, to and centered start empty and are filled by the LaunchedEffect below, so the first
    // frame shows blank addresses and no middle row.
    var from by remember {
        mutableStateOf("")
    }
    var to by remember {
        mutableStateOf("")
    }
    var centered by remember {
        mutableStateOf("")
    }
    val context = LocalContext.current
    // Derived from centered, this equals two rows, plus a third row and a 5.dp gap when centered
    // is non-blank. For example, if MIN_ADDRESS_HEIGHT were 40.dp, this gives 80.dp without a
    // middle row and 125.dp with one.
    val addressHeight by remember {
        derivedStateOf {
            MIN_ADDRESS_HEIGHT * 2 +
                    if (centered.isNotBlank()) {
                        MIN_ADDRESS_HEIGHT + 5.dp
                    } else {
                        0.dp
                    }
        }
    }
    // This modifier is applied only to the end row, so when canChange is true the whole
    // destination row opens the change-address sheet.
    val modifier = if (canChange) {
        Modifier
            .fillMaxWidth()
            .height(MIN_ADDRESS_HEIGHT)
            .clickWithoutAnimation {
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureChangeAddress)
            }
    } else Modifier
        .fillMaxWidth()
        .height(MIN_ADDRESS_HEIGHT)

    // Keyed on orderFullInfo, so the strings are recomputed whenever a different order is passed.
    // The destination is the last entry of addressTo, and an empty list or a null addressExt gives
    // an empty string.
    LaunchedEffect(key1 = orderFullInfo) {
        from = orderFullInfo.addressFrom.addressExt.convertAddressString()
        to = orderFullInfo.addressTo.lastOrNull()?.addressExt.orEmpty().convertAddressString()
        centered = orderFullInfo.getCenteredAddresses(context)
    }
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.width(40.dp)) {
                    BrandText(
                        text = orderFullInfo.timeStart,
                        color = COLOR_B3,
                        fontSizeSp = 12
                    )
                }
                // Whether the origin is tappable depends on the sheet state read at composition
                // time, not on canChange. It is tappable only while the sheet is
                // SettingMenuFutureFullInfo.
                AddressInfoComponent(
                    address = from,
                    onClick = if (SyncProtoRes.CURRENT_SHEET_STATE.value == BottomSheetEnums.SettingMenuFutureFullInfo) {
                        {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureChangeAddress)
                        }
                    } else null
                )
            }
            Spacer(modifier = Modifier.height(5.dp))
            if (centered.isNotBlank()) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Box(modifier = Modifier.width(40.dp))
                    // remember(canChange) keeps the same lambda until canChange changes; when
                    // canChange is false, a tap does nothing.
                    AddressInfoComponent(centered, false,
                        onClick = remember(canChange) {
                            {
                                if (canChange) {
                                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureChangeAddress)
                                }
                            }
                        }
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.width(40.dp)) {
                    BrandText(
                        text = orderFullInfo.timeEnd,
                        color = COLOR_B3,
                        fontSizeSp = 12
                    )
                }
                Box(
                    modifier = Modifier.size(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.to_address_point),
                        contentDescription = null
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                // weight(1f) takes the width left between the point icon and the optional arrow,
                // and basicMarquee scrolls the single line when it overflows.
                BrandText(
                    text = to,
                    modifier = Modifier
                        .weight(1f)
                        .basicMarquee(),
                    color = COLOR_BLACK,
                    fontWeight = FontWeight(500),
                    fontSizeSp = 14,
                    maxLines = 1
                )
                if (canChange) {
                    Image(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }

        // Drawn over the rows in the same Box and indented 40.dp past the time column. Between the
        // DOTS_SPACE gaps, one set of dots links start to end, and a second set is added when a
        // middle row exists.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 40.dp)
                .height(addressHeight),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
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

/**
 * Keeps the last two comma-separated parts, or the last three when any part contains "подъезд";
 * strings with no more parts than that are returned unchanged. For example, "A, B, C, D" becomes
 * "C, D", while "A, B, подъезд 2" has three parts, which is not more than three, so it stays
 * whole. An empty string splits into one part and is returned as is.
 */
private fun String.convertAddressString(): String {
    val list = this.split(ADDRESS_STRING_DIVIDER)
    val count = if (list.any {
            it.contains("подъезд")
        }) 3 else 2
    return if (list.size > count) {
        list.takeLast(count).joinToString(ADDRESS_STRING_DIVIDER)
    } else this
}

/**
 * Renders the route block with OrderFullInfo.DEBUG and canChange set to true, so the arrow and the
 * tappable end row are shown.
 */
@Preview
@Composable
private fun AddressesInfoPreview() {
    AddressesInfo(
        orderFullInfo = OrderFullInfo.DEBUG,
        canChange = true
    )
}
