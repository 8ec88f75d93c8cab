/*
 * Holds one prebuilt composable lambda per sheet screen, so callers can pass content by reference
 * instead of writing a new lambda at each call site. Each non-empty lambda invokes exactly one
 * screen composable with no arguments, and two lambdas render nothing. Every lambda is a val of a
 * Kotlin object, so each is created once, when the object is first accessed, and the same instance
 * is returned on every read. Passing an unchanged instance lets Compose see equal parameters
 * between recompositions and skip work it would redo for a freshly allocated lambda.
 */
package com.alrato.full.screens.main

import androidx.compose.runtime.Composable
import com.alrato.full.screens.SearchDriver
import com.alrato.full.screens.WebViewDialog
import com.alrato.full.screens.activeorder.ActiveOrderAddresses
import com.alrato.full.screens.activeorder.ActiveOrderChangeComment
import com.alrato.full.screens.activeorder.ActiveOrderSearchAddress
import com.alrato.full.screens.menu.PaymentMethods
import com.alrato.full.screens.menu.SettingMenuProfileEnterCode
import com.alrato.full.screens.menu.UserOrderFullInfo
import com.alrato.full.screens.menu.UserOrderHistory
import com.alrato.full.screens.menu.favouriteaddresses.DialogAddressInfo
import com.alrato.full.screens.menu.favouriteaddresses.DialogAddressesList
import com.alrato.full.screens.menu.favouriteaddresses.SelectAddress
import com.alrato.full.screens.menu.future.FutureChangeAddressList
import com.alrato.full.screens.menu.future.FutureChangeComment
import com.alrato.full.screens.menu.future.FutureChangeTime
import com.alrato.full.screens.menu.future.PlannedOrderFullInfo
import com.alrato.full.screens.menu.support.SupportHelp
import com.alrato.full.screens.menu.support.SupportQuestions
import com.alrato.full.screens.order.AddCard
import com.alrato.full.screens.order.CarDescriptionScreen
import com.alrato.full.screens.order.CarrierAndPartnerScreen
import com.alrato.full.screens.order.CharteringAgreementScreen
import com.alrato.full.screens.order.OrderMiniData
import com.alrato.full.screens.order.SelectPaymentMethod
import com.alrato.full.screens.order.TransportationOrderScreen
import com.alrato.full.screens.order.additional_fields.AdditionalFieldsScreen
import com.alrato.full.screens.order.additional_fields.AdditionalFieldsScreenParser
import com.alrato.full.screens.order.anotherperson.AnotherPersonSelect
import com.alrato.full.screens.order.centered.OrderCenteredInfo
import com.alrato.full.screens.order.centered.OrderCenteredInfoSelect
import com.alrato.full.screens.order.centered.active.ActiveOrderCenteredInfo
import com.alrato.full.screens.order.centered.active.ActiveOrderCenteredInfoSelect
import com.alrato.full.screens.order.params.OrderComment
import com.alrato.full.screens.order.params.OrderParams
import com.alrato.full.screens.order.params.PickDateAndTime
import com.alrato.full.screens.order.params.childseat.SelectChildSeat
import com.alrato.full.screens.order.rate.OrderRate
import com.alrato.full.screens.order.rate.OrderRateOldOrder
import com.alrato.full.screens.voice.VoiceInputScreen
import com.alrato.full.screens.voice.VoiceNoPermission

// Shared composable content lambdas used by the sheet processor.
object ComposableSingletonsSheetProcessorComponentKt {
  /**
   * The body is empty, so invoking this lambda emits no composables at all.
   */
  internal val emptyContent: @Composable () -> Unit = {
  }

  /**
   * The screen is called with no arguments, so it runs with its own default parameters or with
   * state it reads itself; every wrapper below follows the same pattern.
   */
  internal val additionalFieldsScreenContent: @Composable () -> Unit = { AdditionalFieldsScreen() }

  internal val additionalFieldsScreenParserContent: @Composable () -> Unit = { AdditionalFieldsScreenParser() }

  internal val searchDriverContent: @Composable () -> Unit = { SearchDriver() }

  internal val selectChildSeatContent: @Composable () -> Unit = { SelectChildSeat() }

  internal val pickDateAndTimeContent: @Composable () -> Unit = { PickDateAndTime() }

  internal val selectAddressContent: @Composable () -> Unit = { SelectAddress() }

  internal val orderCommentContent: @Composable () -> Unit = { OrderComment() }

  internal val activeOrderChangeCommentContent: @Composable () -> Unit = { ActiveOrderChangeComment() }

  internal val activeOrderAddressesContent: @Composable () -> Unit = { ActiveOrderAddresses() }

  internal val activeOrderSearchAddressContent: @Composable () -> Unit = { ActiveOrderSearchAddress() }

  internal val carDescriptionScreenContent: @Composable () -> Unit = { CarDescriptionScreen() }

  internal val selectPaymentMethodContent: @Composable () -> Unit = { SelectPaymentMethod() }

  /**
   * No URL or callback is forwarded, so whatever the dialog shows is decided entirely inside
   * WebViewDialog.
   */
  internal val webViewDialogContent: @Composable () -> Unit = { WebViewDialog() }

  /**
   * OrderRate and OrderRateOldOrder each get their own lambda, so a caller chooses between them
   * only by choosing which field to pass.
   */
  internal val orderRateContent: @Composable () -> Unit = { OrderRate() }

  internal val orderRateOldOrderContent: @Composable () -> Unit = { OrderRateOldOrder() }

  internal val orderMiniDataContent: @Composable () -> Unit = { OrderMiniData() }

  internal val orderParamsContent: @Composable () -> Unit = { OrderParams() }

  internal val anotherPersonSelectContent: @Composable () -> Unit = { AnotherPersonSelect() }

  internal val addCardContent: @Composable () -> Unit = { AddCard() }

  internal val orderCenteredInfoContent: @Composable () -> Unit = { OrderCenteredInfo() }

  internal val orderCenteredInfoSelectContent: @Composable () -> Unit = { OrderCenteredInfoSelect() }

  internal val activeOrderCenteredInfoContent: @Composable () -> Unit = { ActiveOrderCenteredInfo() }

  internal val activeOrderCenteredInfoSelectContent: @Composable () -> Unit = { ActiveOrderCenteredInfoSelect() }

  /**
   * The voice input screen and its no-permission counterpart are separate entries, and nothing in
   * this object picks between them; that choice belongs to the caller.
   */
  internal val voiceInputScreenContent: @Composable () -> Unit = { VoiceInputScreen() }

  internal val voiceNoPermissionContent: @Composable () -> Unit = { VoiceNoPermission() }

  /**
   * This has the same empty body as emptyContent but is a distinct instance, so a reference
   * comparison between the two reports them unequal even though both render nothing.
   */
  internal val secondEmptyContent: @Composable () -> Unit = {
  }

  internal val supportHelpContent: @Composable () -> Unit = { SupportHelp() }

  internal val supportQuestionsContent: @Composable () -> Unit = { SupportQuestions() }

  internal val paymentMethodsContent: @Composable () -> Unit = { PaymentMethods() }

  internal val transportationOrderScreenContent: @Composable () -> Unit = { TransportationOrderScreen() }

  internal val carrierAndPartnerScreenContent: @Composable () -> Unit = { CarrierAndPartnerScreen() }

  internal val charteringAgreementScreenContent: @Composable () -> Unit = { CharteringAgreementScreen() }

  internal val settingMenuProfileEnterCodeContent: @Composable () -> Unit = { SettingMenuProfileEnterCode() }

  /**
   * The history and full-info wrappers are independent, and this object passes no selected order
   * between them, so any link between the two screens lives outside these lambdas.
   */
  internal val userOrderHistoryContent: @Composable () -> Unit = { UserOrderHistory() }

  internal val userOrderFullInfoContent: @Composable () -> Unit = { UserOrderFullInfo() }

  internal val plannedOrderFullInfoContent: @Composable () -> Unit = { PlannedOrderFullInfo() }

  internal val futureChangeTimeContent: @Composable () -> Unit = { FutureChangeTime() }

  internal val futureChangeCommentContent: @Composable () -> Unit = { FutureChangeComment() }

  internal val futureChangeAddressListContent: @Composable () -> Unit = { FutureChangeAddressList() }

  internal val dialogAddressesListContent: @Composable () -> Unit = { DialogAddressesList() }

  /**
   * Like every field here it is internal, so only code in the same module can read it.
   */
  internal val dialogAddressInfoContent: @Composable () -> Unit = { DialogAddressInfo() }
}
