/*
 * Renders one stop of a multi-address route list as a Compose row with a marker column, the
 * address text and optional remove and drag icons, followed by a divider. The caller supplies the
 * stop's zero-based position, the last position and the callbacks. The only state held here is a
 * remembered flag derived from those two positions, which decides the marker. A preview shows a
 * draggable final stop.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.alrato.full.R
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_GRAY_4
import com.alrato.full.theme.COLOR_SELECTABLE
import com.alrato.full.theme.FIELD_ERROR_COLOR

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.GlobalAddressData

/**
 * Draws one stop. index is the stop's position and lastIndex the position of the final stop.
 * onClick fires for a tap anywhere on the row, without ripple. onClickRemove is wired only to the
 * remove icon. minHeight sets the minimum height of the row and of its marker and text columns.
 */
@Composable
fun DrawAddressMulti(
    addressTo: GlobalAddressData,
    index: Int,
    lastIndex: Int,
    onClick: () -> Unit = {},
    canRemoveLast: Boolean = true,
    minHeight: Dp = 48.dp,
    isDraggable: Boolean = false,
    onClickRemove: () -> Unit,
) {

    // The flag starts false on each new composition. The effect below sets it after composition,
    // and that recomposes the marker.
    val isLast = remember { mutableStateOf(false) }

    // Keyed on both positions, so it reruns when the stop moves or the list length changes.
    // Example: index 2 with lastIndex 2 gives true. index 0 with lastIndex 0 gives false, because
    // of the index >= 1 rule, so a lone first stop keeps its numbered badge.
    LaunchedEffect(index, lastIndex) {
        isLast.value = index == lastIndex && index >= 1
    }

    // isDraggable only changes the row's background, from transparent to COLOR_SELECTABLE with
    // 14dp rounded corners. It adds no drag behaviour here.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        /* Address item */
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = if (isDraggable) COLOR_SELECTABLE else Color.Transparent,
                    RoundedCornerShape(14.dp),
                )
                .heightIn(min = minHeight)
                .padding(horizontal = 16.dp)
                .clickWithoutAnimation { onClick.invoke() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            /* Address icon/label */
            Column(
                modifier = Modifier
                    .widthIn(min = 42.dp)
                    .heightIn(min = minHeight),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The final stop after the first gets the destination icon instead of a number.
                // weight(1f) lets the Box fill the marker column's height so the icon sits
                // centred.
                if (isLast.value) {
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        AsyncImage(
                            model = R.drawable.to_address_point,
                            contentDescription = "last address",
                            modifier = Modifier.size(16.dp)
                        )
                    }
                } else {
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        // Clipping to a circle keeps the badge round inside the weighted, centred
                        // Box.
                        Box(modifier = Modifier.clip(CircleShape), contentAlignment = Alignment.TopStart) {
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier
                                    .border(1.dp, COLOR_GRAY, CircleShape)
                                    .size(16.dp)
                            ) {
                                // Shows the 1-based number, so index 0 reads "1" and index 1 reads
                                // "2", inside a 16dp gray-bordered circle.
                                BrandText(
                                    text = (index + 1).toString(),
                                    color = COLOR_GRAY,
                                    fontSize = 10,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 9.sp,
                                )
                            }
                        }
                    }
                }
            }
            /* Address text */
            Column(
                modifier = Modifier.weight(1f)
                    .heightIn(min = minHeight),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // With a non-blank name, the name becomes the 14sp headline and addressExt drops
                // to a 12sp second line. Otherwise addressExt alone is the 14sp headline.
                if (addressTo.name.isNotBlank()) {
                    BrandText(
                        text = addressTo.name,
                        color = COLOR_BLACK,
                        fontSize = 14,
                    )
                    BrandText(
                        text = addressTo.addressExt,
                        color = COLOR_BLACK,
                        fontSize = 12,
                    )
                } else {
                    BrandText(
                        text = addressTo.addressExt,
                        color = COLOR_BLACK,
                        fontSize = 14,
                    )
                }
                // The fullAddress parts are joined with ", " as a gray 12sp line. An empty list
                // gives an empty line.
                BrandText(
                    text = addressTo.fullAddress.joinToString(", "),
                    color = COLOR_GRAY,
                    fontSize = 12,
                )
            }

            /* Address remove and drag icon */
            if (index >= 1 && (canRemoveLast || index != lastIndex)) {
                // Shown only for stops after the first, and for the final stop only when
                // canRemoveLast is true. Example: index 1, lastIndex 1 and canRemoveLast false, as
                // in the preview, hide both icons. Index 1 with lastIndex 2 shows them.
                Row(
                    modifier = Modifier
                        .heightIn(min = 56.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tapping this 16dp icon calls onClickRemove through combinedClickable, with
                    // no long-click handler. It is tinted with FIELD_ERROR_COLOR.
                    Image(
                        painter = painterResource(id = R.drawable.clear),
                        contentDescription = "remove address",
                        modifier = Modifier
                            .size(16.dp)
                            .clip(CircleShape)
                            .combinedClickable(
                                onClick = onClickRemove
                            ),
                        colorFilter = ColorFilter.tint(FIELD_ERROR_COLOR),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The drag handle is only an image and carries no gesture handler in this
                    // code.
                    Image(
                        painter = painterResource(
                            id = R.drawable.drag_handle
                        ),
                        contentDescription = "drag state",
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }
        /* Item divider */
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            color = COLOR_GRAY_4,
        )
    }
}

/**
 * Design-time preview wrapped in the app theme.
 */
@Composable
@Preview
fun DrawAddressMultiPreview() {
    AndroidTheme {
        // index equals lastIndex at 1, so the marker switches to the destination icon once the
        // effect runs. canRemoveLast false hides the remove and drag icons. isDraggable true shows
        // the selectable background. _name is passed empty.
        DrawAddressMulti(
            minHeight = 80.dp,
            addressTo = GlobalAddressData(
                uid = 0,
                geoPoint = GeoPoint(15f, 15f),
                address = "Sample Street 7",
                cityName = "Kyiv",
                _name = ""
            ),
            index = 1,
            lastIndex = 1,
            onClick = {},
            canRemoveLast = false,
            isDraggable = true,
            onClickRemove = {},
        )
    }
}
