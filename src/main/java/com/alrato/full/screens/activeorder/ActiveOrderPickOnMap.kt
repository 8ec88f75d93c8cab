/*
 * Shows a dialog with the address chosen on the map and, on confirm, moves the shared bottom sheet
 * to the next screen. The composable draws the address row and a button whose click calls
 * processSelectPoint. That function reads and writes shared state on Variables.instance and posts
 * the next sheet to SyncProtoRes.CURRENT_SHEET_STATE. PICK_MAP_POINT_BACK_STACK and
 * BUFFERED_ADDRESS_TO must be set before the button is pressed, since the routing depends on them.
 */
package com.alrato.full.screens.activeorder

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_GRAY

@Composable
fun ActiveOrderPickOnMap(currentAddress: String) {
	val dialogTitle = stringResource(R.string.select_point)

	BaseDialog(title = dialogTitle) {
		item {
			Row(
				modifier = Modifier.padding(top = 20.dp),
				verticalAlignment = Alignment.CenterVertically
			) {
				// Marker icon: the from-address drawable in a 12dp box, with a 4dp white dot
				// centred on top of it.
				Box(modifier = Modifier.size(12.dp), contentAlignment = Alignment.Center) {
					Image(painterResource(id = R.drawable.from_address_point), contentDescription = null)
					Box(
						modifier = Modifier.background(Color.White, CircleShape).size(4.dp)
					)
				}
				BrandText(
					modifier = Modifier.padding(start = 12.dp),
					text = currentAddress,
					color = COLOR_GRAY
				)
			}
		}

		item {
			Row(
				verticalAlignment = Alignment.Top,
				modifier = Modifier.padding(vertical = 20.dp)
			) {
				// Keyed on currentAddress, so the click lambda is rebuilt when the address changes
				// and never confirms an older address.
				val onContinueClick = remember(currentAddress) {
					{ processSelectPoint(currentAddress) }
				}
				BrandButton(
					onClick = onContinueClick,
					text = stringResource(R.string.gotovo),
					modifier = Modifier.weight(1f)
				)
			}
		}
	}
}

// Returns the bottom sheet to the screen that opened the map point picker.
private fun processSelectPoint(currentAddress: String) {
	// An address found in IGNORE_PROCESS returns with no state change at all: the caller flag is
	// not reset and no sheet is posted.
	if (SearchModel.IGNORE_PROCESS.contains(currentAddress)) return

	// The caller is reset before the switch, so it is cleared even when the back stack matches no
	// branch.
	Variables.instance.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF = PickMapPointCaller.None
	when (Variables.instance.PICK_MAP_POINT_BACK_STACK) {
		SelectPointStack.FromSearchAddress -> {
			// ConfigOrder is posted only when the list has at least one destination and
			// ADDRESS_FROM is not blank. For example, one destination with a blank origin goes to
			// SelectAddress.
			Variables.instance.processBufferedAddressTo(true)
			if (Variables.instance.ADDRESSES_TO_LIST.isNotEmpty()) {
				if (Variables.instance.ADDRESS_FROM.isNotBlank()) {
					// postValue hands the change to the main thread later, so it does not update
					// the sheet at once.
					SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
				} else {
					SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
				}
			} else {
				SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
			}
		}
		SelectPointStack.FromMultiAddress -> {
			Variables.instance.processBufferedAddressTo()
			SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.MultiAddressInput)
		}
		SelectPointStack.FromChangeMultiAddress -> {
			// If no address is buffered, the safe call passes null to changeAddressInfo.
			val address = Variables.instance.BUFFERED_ADDRESS_TO?.toAddressTo()
			Variables.instance.changeAddressInfo(address)
			SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ChangeOrderAddresses)
		}
		SelectPointStack.FromChangeMultiAddressFuture -> {
			val address = Variables.instance.BUFFERED_ADDRESS_TO?.toAddressTo()
			Variables.instance.changeAddressInfo(address)
			SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureChangeAddress)
		}
		// This branch leaves the buffered address untouched and only switches the sheet.
		SelectPointStack.FromFavouriteAddress -> {
			SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressesInfo)
		}
		else -> Unit
	}
}

/**
 * Renders the dialog with a fixed address string.
 */
@Preview
@Composable
fun ActiveOrderPickOnMapPreview() {
	ActiveOrderPickOnMap(currentAddress = "Some text")
}
