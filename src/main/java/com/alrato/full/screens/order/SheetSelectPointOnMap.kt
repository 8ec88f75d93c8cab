/*
 * Shows a dialog that confirms a point picked on the map, with its short address and, when it adds
 * something, the full address. The title is picked once from AppVars, and the full-address line
 * fades in or out as the two address strings change. The confirm button calls processSelectPoint,
 * which reads the back-stack marker in Variables, commits the buffered address data, and posts the
 * next bottom sheet to SyncProtoRes.CURRENT_SHEET_STATE. Confirming does nothing while the short
 * address is still one of the two listed labels.
 */
package com.alrato.full.screens.order

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY

@Composable
fun SheetSelectPointOnMap(currentAddress: String, fullAddress: String) {
    // remember has no keys, so the title is read once per composition of this sheet and does not
    // follow later changes to SELECT_IS_FROM. Only the exact value "t" gives select_point_from;
    // any other value gives select_point.
    val tryAgainTitleResId = remember {
        mutableIntStateOf(if (AppVars.instance.SELECT_IS_FROM == "t") R.string.select_point_from else R.string.select_point)
    }
    // The full address is shown only for a resolved point that differs from the short one
    val showFullAddress = produceState(initialValue = false, currentAddress, fullAddress) {
        // produceState reruns whenever either string changes and starts at false, so the full line
        // is hidden on the first frame. For example, "A" with "A, City" gives true, while "A" with
        // "A" or with "" gives false.
        this.value =
            !listOf("Уточняем...", "Точка на карте").contains(currentAddress)
                    && currentAddress != fullAddress
                    && fullAddress.isNotBlank()
    }
    BaseDialog(
        modifier = Modifier
            .heightIn(min = 100.dp),
        title = stringResource(tryAgainTitleResId.intValue),
        horizontalPadding = 0.dp,
        titleFontSize = 18
    ) {
        // Each item block adds one row to the dialog body: the address row first, then the button
        // row.
        item {
            Row(
                modifier = Modifier
                    .padding(top = 20.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
            ) {
                // The white 4dp circle is declared after the tinted marker, so it is drawn on top
                // of it, centred in the 12dp box.
                Box(modifier = Modifier.size(12.dp), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(id = R.drawable.from_address_point),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(COLOR_BLACK)
                    )
                    Box(modifier = Modifier
                        .background(Color.White, shape = CircleShape)
                        .size(4.dp))
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    BrandText(
                        text = currentAddress,
                        extFontSize = 12.sp,
                        color = COLOR_BLACK,
                        modifier = Modifier
                            .padding(start = 12.dp)
                    )
                    // Only the gray full address animates; the black short address above it is
                    // always shown.
                    AnimatedVisibility(
                        visible = showFullAddress.value
                    ) {
                        BrandText(
                            text = fullAddress,
                            extFontSize = 12.sp,
                            color = COLOR_GRAY,
                            maxLines = 12,
                            modifier = Modifier
                                .padding(start = 12.dp)
                        )
                    }
                }
            }
        }
        item {
            Row(
                modifier = Modifier.padding(vertical = 20.dp), verticalAlignment = Alignment.Top
            ) {
                // weight(1f) stretches the button across the row. The click uses the
                // currentAddress from the latest composition.
                BrandButton(text = stringResource(id = R.string.gotovo), modifier = Modifier.weight(1f), onClick = {
                    processSelectPoint(currentAddress)
                })
            }
        }
    }
}

/**
 * Routes a confirmed pick back to the sheet recorded in PICK_MAP_POINT_BACK_STACK. It first
 * commits any buffered address data and then posts the next sheet. If the address is still either
 * listed label, nothing is reset or posted, and the dialog stays open.
 */
private fun processSelectPoint(currentAddress: String) {
    if (!listOf(
            "Уточняем...",
            "Точка на карте"
        ).contains(currentAddress)
    ) {
        // The caller marker is cleared only after the pick is accepted, before any routing
        // happens.
        Variables.instance.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF = PickMapPointCaller.None
        // The stack value is bound to a name so the shared change branch below can tell its two
        // cases apart. Stack values not matched here post no sheet.
        when (val backStack = Variables.instance.PICK_MAP_POINT_BACK_STACK) {
            SelectPointStack.FromFavouriteAddress -> {
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressesInfo)
            }

            SelectPointStack.FromSearchAddress -> {
                // Called with true, unlike the multi-address branch. With at least one destination
                // and a non-blank ADDRESS_FROM, the order sheet opens. If either is missing, the
                // user goes back to address selection.
                Variables.instance.processBufferedAddressTo(true)
                if (Variables.instance.ADDRESSES_TO_LIST.isNotEmpty()) {
                    if (Variables.instance.ADDRESS_FROM.isBlank()) {
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
                    } else {
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
                    }
                } else {
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
                }
            }

            SelectPointStack.FromMultiAddress -> {
                Variables.instance.processBufferedAddressTo()
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.MultiAddressInput)
            }

            SelectPointStack.FromChangeMultiAddress, SelectPointStack.FromChangeMultiAddressFuture-> {
                // A null buffer, or a null conversion result, adds nothing to bufferedAddressesTo,
                // but navigation still happens.
                val addressTo = Variables.instance.BUFFERED_ADDRESS_TO?.toAddressTo()
                if (addressTo != null) {
                    Variables.instance.bufferedAddressesTo.add(addressTo)
                }
                if (backStack == SelectPointStack.FromChangeMultiAddress) {
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ChangeOrderAddresses)
                } else {
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureChangeAddress)
                }

            }
            SelectPointStack.FromChangeAddressFrom -> {
                // The buffered destination becomes the new origin. The buffer is cleared only when
                // that conversion succeeds, and MultiAddressInput is posted either way.
                val addressFrom = Variables.instance.BUFFERED_ADDRESS_TO?.toAddressFrom()
                if (addressFrom != null) {
                    Variables.instance.ADDRESS_FROM = addressFrom
                    Variables.instance.BUFFERED_ADDRESS_TO?.clear()
                }
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.MultiAddressInput)
            }
            else -> {}
        }
    }

}

@Preview
@Composable
fun SheetPreview() {
    // Both strings are equal here, so the preview hides the full-address line.
    SheetSelectPointOnMap(currentAddress = "Some text...", fullAddress = "Some text...")
}
