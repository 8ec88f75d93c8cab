/*
 * Gives screen composables second names for the sheets of an order being made. Each function takes
 * no parameters and only calls one screen.
 */
package com.alrato.full.screens.order

import androidx.compose.runtime.Composable
import com.alrato.full.screens.order.additional_fields.AdditionalFieldsScreen
import com.alrato.full.screens.order.additional_fields.AdditionalFieldsScreenParser
import com.alrato.full.screens.order.centered.OrderCenteredInfo
import com.alrato.full.screens.order.centered.OrderCenteredInfoSelect
import com.alrato.full.screens.order.params.OrderComment
import com.alrato.full.screens.order.params.OrderParams
import com.alrato.full.screens.order.params.PickDateAndTime
import com.alrato.full.screens.order.params.childseat.SelectChildSeat

// The sheets of an order being made, by the names processSheet opens them with.

@Composable fun AdditionalFieldsSheet() = AdditionalFieldsScreen()
@Composable fun AdditionalFieldsParserSheet() = AdditionalFieldsScreenParser()
@Composable fun OrderSelectChildSeatSheet() = SelectChildSeat()
@Composable fun OrderCreatePlannedSheet() = PickDateAndTime()
@Composable fun OrderCommentSheet() = OrderComment()
@Composable fun OrderCarInfoSheet() = CarDescriptionScreen()
@Composable fun OrderSelectPaymentMethodSheet() = SelectPaymentMethod()
@Composable fun OrderParamsSheet() = OrderParams()
@Composable fun OrderSelectCenteredPointSheet() = OrderCenteredInfo()
/**
 * A tapped address goes through selectCenteredAddress. That stores it in BUFFERED_ADDRESS_FROM,
 * moves the map to it and posts BottomSheetEnums.OrderSelectCenteredPoint as the current sheet.
 */
@Composable fun OrderSearchCenteredPointSheet() = OrderCenteredInfoSelect()
