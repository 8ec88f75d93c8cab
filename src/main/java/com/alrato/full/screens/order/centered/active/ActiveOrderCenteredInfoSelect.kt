package com.alrato.full.screens.order.centered.active

import androidx.compose.runtime.Composable

import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.screens.menu.favouriteaddresses.SelectAddress
import com.alrato.full.screens.order.centered.selectCenteredAddress

/**
 * Search for the selected intermediate stop of an order under way; the chosen address goes back
 * to ActiveOrderCenteredInfo, which sends it.
 */
@Composable
fun ActiveOrderCenteredInfoSelect() = SelectAddress { item ->
    selectCenteredAddress(item, BottomSheetEnums.OrderActiveSelectCenteredPoint)
}
