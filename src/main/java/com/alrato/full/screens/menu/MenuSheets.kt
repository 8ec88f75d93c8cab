/*
 * Gives screen composables second names for the menu's sheets. Each function takes no parameters,
 * keeps no state and only calls one screen, so the sheet names can differ from the screens behind
 * them.
 */
package com.alrato.full.screens.menu

import androidx.compose.runtime.Composable
import com.alrato.full.screens.menu.favouriteaddresses.DialogAddressInfo
import com.alrato.full.screens.menu.favouriteaddresses.DialogAddressesList
import com.alrato.full.screens.menu.favouriteaddresses.SelectAddress
import com.alrato.full.screens.menu.future.FutureChangeAddressList
import com.alrato.full.screens.menu.future.FutureChangeComment
import com.alrato.full.screens.menu.future.FutureChangeTime
import com.alrato.full.screens.menu.future.PlannedOrderFullInfo
import com.alrato.full.screens.order.CarrierAndPartnerScreen
import com.alrato.full.screens.order.CharteringAgreementScreen
import com.alrato.full.screens.order.TransportationOrderScreen as TransportationOrderInfo

// The menu's sheets, by the names processAppMenu opens them with.

@Composable fun FavouriteAddressSelectPointOnMap() = SelectAddress()
@Composable fun SettingsProfileEnterCode() = SettingMenuProfileEnterCode()
@Composable fun SettingsAddressesHistory() = UserOrderHistory()
@Composable fun SettingsAddressesHistoryFullInfo() = UserOrderFullInfo()
/**
 * PlannedOrderFullInfo loads the order named by ORDER_ID_TO_OPEN, but only when that id is
 * non-blank. It also fills bufferedAddressesTo, futureOrderTime and futureOrderComment for the
 * sheets that change the planned order.
 */
@Composable fun SettingsFutureFullInfo() = PlannedOrderFullInfo()
@Composable fun SettingsFutureChangeTime() = FutureChangeTime()
@Composable fun SettingsFutureChangeComment() = FutureChangeComment()
@Composable fun SettingsFutureChangeAddress() = FutureChangeAddressList()
@Composable fun SettingsFavouriteAddresses() = DialogAddressesList()
@Composable fun SettingsFavouriteAddressesInfo() = DialogAddressInfo()
@Composable fun PaymentMethodMenuScreen() = PaymentMethods()
/**
 * The import alias renames the order-package screen to TransportationOrderInfo, so it does not
 * clash with this function of the same name.
 */
@Composable fun TransportationOrderScreen() = TransportationOrderInfo()
@Composable fun CarrierAndPartnerInfo() = CarrierAndPartnerScreen()
@Composable fun CharteringAgreementInfo() = CharteringAgreementScreen()
