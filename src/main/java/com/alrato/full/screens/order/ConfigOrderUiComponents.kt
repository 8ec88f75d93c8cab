/*
 * Draws the address block at the top of the order screens: a start point, an optional middle stop
 * and a destination, each with a marker, joined by vertical dotted connectors. Each of the two
 * variants stacks the address rows in one Column and lays a second Column of AddressDots over it
 * inside the same Box. The dots' vertical positions come from MIN_ADDRESS_HEIGHT and its derived
 * spacings, not from measuring the rows. The richer variant adds city subtitles, a travel-time
 * label, click handling and an add button that, without a handler, switches the bottom sheet
 * through shared SyncProtoRes and AppVars state.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alrato.full.R
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.thenIf
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_E8
import com.alrato.full.theme.COLOR_GRAY

/**
 * Height of one address row; the dots overlay's total height and gaps are all computed from this
 * value, so changing it shifts the dots as well.
 */
val MIN_ADDRESS_HEIGHT = 32.dp
/**
 * With the 32.dp base this is 24.dp, used above the first dot group and below the last one.
 */
val DOTS_SPACE = (MIN_ADDRESS_HEIGHT * 0.75f)
/**
 * With the 32.dp base this is 17.6.dp, the gap between two dot groups when a middle stop is shown.
 */
val DOTS_SPACE_MIN = (MIN_ADDRESS_HEIGHT * 0.55f)

/**
 * Plain route block with no clicks, no city lines and no time label.
 */
@Composable
fun TopAddressSimpleInfo(
    from: String,
    to: String,
    centered: String,
) {
    // Overlay height: two rows give 64.dp, and a non-blank centered adds 32.dp + 5.dp for 101.dp.
    // Keying remember on centered recomputes it when the middle stop appears or disappears.
    val height = remember(centered) {
        derivedStateOf {
            MIN_ADDRESS_HEIGHT * 2 + if (centered.isNotBlank()) MIN_ADDRESS_HEIGHT + 5.dp else 0.dp
        }
    }

    // Both children start at the top-left, so the dots Column is drawn over the rows and its
    // 16.dp-wide dot boxes fall in the same column as the 16.dp marker boxes.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = 18.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column {
            AddressInfoComponent(address = from)
            Spacer(modifier = Modifier.height(5.dp))
            // The middle row appears only for a non-blank centered; the overlay below tests the
            // same condition, so a second dot group is added exactly when this row is.
            if (centered.isNotBlank()) {
                AddressInfoComponent(address = centered, isMain = false)
                Spacer(modifier = Modifier.height(5.dp))
            }
            // The destination row has a fixed MIN_ADDRESS_HEIGHT.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(MIN_ADDRESS_HEIGHT),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.size(16.dp), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(R.drawable.to_address_point),
                        contentDescription = null
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                // basicMarquee scrolls an address that is too long for the row instead of wrapping
                // it.
                BrandText(
                    to, Modifier.basicMarquee(),
                    fontWeightVal = FontWeight(500), color = COLOR_BLACK, fontSize = 14
                )
            }
        }

        // Without a middle stop this holds DOTS_SPACE + an 18.dp dot group + DOTS_SPACE inside the
        // 64.dp height from above.
        Column(modifier = Modifier
            .fillMaxWidth()
            .height(height.value)) {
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
 * Route block with optional city subtitles, a time label, a shared onClick for every address row,
 * and an add button.
 */
@Composable
fun TopAddressesInfo(
    from: String,
    to: String,
    cityFrom: String? = "",
    cityTo: String? = "",
    centered: String,
    time: String,
    horizontalPadding: Dp = 18.dp,
    onClickAdd: (() -> Unit)? = null,
    onClick: () -> Unit = {}
) {
    val height = remember(centered) {
        derivedStateOf {
            MIN_ADDRESS_HEIGHT * 2 + if (centered.isNotBlank()) MIN_ADDRESS_HEIGHT + 5.dp else 0.dp
        }
    }
    // Starts with the raw time, so the first frame shows it unchanged until the effect below
    // rewrites it.
    val timeText = remember {
        mutableStateOf(time)
    }
    // Reruns whenever time changes: "" or blank gives "", "53" gives "53 мин", and "53 мин" stays
    // as is because it already contains the unit.
    LaunchedEffect(time) {
        timeText.value = when {
            time.isBlank() -> ""
            time.contains("мин").not() -> "$time мин"
            else -> time
        }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        contentAlignment = Alignment.TopStart
    ) {
        Column {
            // Tapping the start row, the middle row or the destination row all call the same
            // onClick.
            AddressInfoComponent(address = from, city = cityFrom) {
                onClick.invoke()
            }
            Spacer(modifier = Modifier.height(8.dp))
            if (centered.isNotBlank()) {
                AddressInfoComponent(address = centered, isMain = false, onClick = onClick)
                Spacer(modifier = Modifier.height(5.dp))
            }
            // Unlike the plain variant, this row has no fixed height, so a city subtitle makes it
            // taller.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickWithoutAnimation { onClick.invoke() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.size(16.dp), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(R.drawable.to_address_point),
                        contentDescription = null
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                // A null cityTo does not match the first branch, because null?.isBlank() is null,
                // not true. Null therefore renders the two-line layout with an empty city line;
                // only a blank non-null city gives the single line.
                when {
                    cityTo?.isBlank() == true -> {
                        BrandText(
                            to, Modifier
                                .fillMaxWidth(0.7f)
                                .basicMarquee(),
                            fontWeightVal = FontWeight(500),
                            color = COLOR_BLACK,
                            fontSize = 14,
                            extFontSize = 14.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    else -> {
                        Column() {
                            BrandText(
                                to, Modifier
                                    .fillMaxWidth(0.7f)
                                    .basicMarquee(),
                                fontWeightVal = FontWeight(500),
                                color = COLOR_BLACK,
                                fontSize = 14,
                                extFontSize = 14.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            BrandText(
                                cityTo ?: "", Modifier
                                    .fillMaxWidth(0.7f)
                                    .basicMarquee(),
                                fontWeightVal = FontWeight(500),
                                color = COLOR_GRAY,
                                fontSize = 10,
                                extFontSize = 12.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }

                    }
                }
                // Equal-weight spacers on both sides centre the time label in the space between
                // the destination text and the add button.
                Spacer(modifier = Modifier.weight(1f))
                BrandText(timeText.value, color = COLOR_B3, fontSize = 12)
                Spacer(modifier = Modifier.weight(1f))
                // 32.dp rounded square; the same 12.dp shape is used for the background and the
                // clip, so the click ripple matches the drawn corners.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .background(COLOR_E8, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .clickable {
                            // Without a handler, open the multi-address input from the config sheet
                            onClickAdd?.invoke() ?: run {
                                // LiveData postValue delivers on the main thread later, so the
                                // MULTI_CALLED_FROM_CONFIG flag set on the next line is already
                                // true when observers react to the new sheet.
                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.MultiAddressInput)
                                AppVars.instance.MULTI_CALLED_FROM_CONFIG = true
                                // Records ConfigOrder as the sheet to return to from the
                                // multi-address input.
                                SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
                            }
                        }, contentAlignment = Alignment.Center
                ) {
                    Image(
                        Icons.Filled.Add,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp)
                    )
                }
            }
        }
        // Dots are drawn only when both cities are non-null and blank and there is no middle stop.
        // The default "" values meet this, but passing null for either city hides the dots, as the
        // preview does.
        if (cityFrom?.isBlank() == true && cityTo?.isBlank() == true && centered.isBlank()) {
            Column(modifier = Modifier
                .fillMaxWidth()
                .height(height.value)) {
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
}

/**
 * One address row: a start-style marker, the address, an optional city line and optional trailing
 * text. It is clickable only when onClick is given.
 */
@Composable
fun AddressInfoComponent(
    address: String,
    isMain: Boolean = true,
    endText: String = "",
    city: String? = "",
    onClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .thenIf(onClick != null) {
                it.clickWithoutAnimation { onClick?.invoke() }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The main marker is 12.dp and the secondary one 8.dp. Both draw the same image with a
        // white 4.dp circle centred on top, so the secondary marker's centre dot takes half its
        // width.
        Box(modifier = Modifier.size(16.dp), contentAlignment = Alignment.Center) {
            if (isMain)
                Box(modifier = Modifier.size(12.dp), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(R.drawable.from_address_point),
                        contentDescription = null
                    )
                    Box(
                        modifier = Modifier
                            .background(Color.White, CircleShape)
                            .size(4.dp)
                    )
                }
            else
                Box(modifier = Modifier.size(8.dp), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(R.drawable.from_address_point),
                        contentDescription = null
                    )
                    Box(
                        modifier = Modifier
                            .background(Color.White, CircleShape)
                            .size(4.dp)
                    )
                }
        }
        Spacer(modifier = Modifier.width(8.dp))
        when {
            // Blank city: one gray line. A non-blank or null city takes the else branch, with a
            // black address over a gray city line, so the address colour depends on whether a city
            // is shown.
            city?.isBlank() == true -> {
                BrandText(
                    address, modifier = Modifier.basicMarquee(),
                    fontWeightVal = FontWeight(if (isMain) 500 else 400), color = COLOR_GRAY,
                    fontSize = if (isMain) 14 else 12, extFontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
            else -> {
                Column() {
                    BrandText(
                        address, modifier = Modifier.basicMarquee(),
                        fontWeightVal = FontWeight(if (isMain) 500 else 400), color = COLOR_BLACK,
                        fontSize = if (isMain) 14 else 12, extFontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                    BrandText(
                        city ?: "", Modifier
                            .fillMaxWidth(0.7f)
                            .basicMarquee(),
                        fontWeightVal = FontWeight(500),
                        color = COLOR_GRAY,
                        fontSize = 10,
                        extFontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
        // Trailing text goes after the address with a 16.dp gap and scrolls when it is too long.
        if (endText.isNotBlank())
            BrandText(endText, Modifier.padding(start = 16.dp).basicMarquee(), color = COLOR_B3, fontSize = 12)
    }
}

/**
 * One dotted connector: a 16.dp-wide box, the same width as the marker boxes, that centres a 1.dp
 * line.
 */
@Composable
fun AddressDots() {
    Box(
        modifier = Modifier.size(16.dp, 18.dp),
        contentAlignment = Alignment.Center
    ) {
        // Five equal-weight slots in 18.dp are 3.6.dp each, alternating dash, gap, dash, gap,
        // dash, so three rounded dashes are drawn.
        Column(modifier = Modifier.size(1.dp, 18.dp)) {
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .weight(1f)
                    .background(COLOR_B3, CircleShape)
            )
            Box(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .weight(1f)
                    .background(COLOR_B3, CircleShape)
            )
            Box(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .weight(1f)
                    .background(COLOR_B3, CircleShape)
            )
        }
    }
}

/**
 * Preview of three cases: no middle stop, a middle stop with a long destination, and the plain
 * variant with a middle stop.
 */
@Preview
@Composable
private fun TopAddressesInfoPreview() {
    Column(modifier = Modifier.padding(vertical = 48.dp)) {
        // The cities are null, so both TopAddressesInfo calls take the two-line destination layout
        // with an empty city line and draw no dots overlay.
        TopAddressesInfo(
            from = "4-я Линия, 2А",
            to = "улица Волгоградская, 45",
            cityFrom = null,
            cityTo = null,
            centered = "",
            time = "53 мин"
        )
        Spacer(modifier = Modifier.height(48.dp))
        TopAddressesInfo(
            from = "4-я Линия, 2А",
            to = "улица Волгоградская, 45; улица Волгоградская, 45",
            cityFrom = null,
            cityTo = null,
            centered = "text 123",
            time = "53 мин"
        )
        Spacer(modifier = Modifier.height(48.dp))
        TopAddressSimpleInfo(
            from = "4-я Линия, 2А",
            to = "улица Волгоградская, 45",
            centered = "text 123"
        )
    }
}
