/*
 * Gives screen composables second names for the sheets of an order under way. Each function takes
 * no parameters and only calls one screen, so changing what a sheet shows means changing that one
 * call.
 */
package com.alrato.full.screens.activeorder

import androidx.compose.runtime.Composable
import com.alrato.full.screens.SearchDriver
import com.alrato.full.screens.order.OrderMiniData
import com.alrato.full.screens.order.centered.active.ActiveOrderCenteredInfo
import com.alrato.full.screens.order.centered.active.ActiveOrderCenteredInfoSelect
import com.alrato.full.screens.order.rate.OrderRate
import com.alrato.full.screens.order.rate.OrderRateOldOrder

// The sheets of an order under way, by the names processSheet opens them with.

@Composable fun OrderSearchDriverSheet() = SearchDriver()
@Composable fun ChangeCommentSheet() = ActiveOrderChangeComment()
@Composable fun ChangeOrderAddressesSheet() = ActiveOrderAddresses()
/**
 * SelectAddress gets no onSelect here, so a tapped address goes to DrawAddressItem with no
 * callback instead of to a handler of this sheet.
 */
@Composable fun ChangeOrderAddressSearchSheet() = ActiveOrderSearchAddress()
@Composable fun OrderWaitRateSheet() = OrderRate()
@Composable fun OrderWaitRateOldOrderSheet() = OrderRateOldOrder()
@Composable fun OrderMiniDataSheet() = OrderMiniData()
@Composable fun ActiveOrderSelectCenteredPoint() = ActiveOrderCenteredInfo()
@Composable fun ActiveOrderSearchCenteredPoint() = ActiveOrderCenteredInfoSelect()
