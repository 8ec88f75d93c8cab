/*
 * Declares a flat set of constants, one per bottom sheet, with None first. The lines group them by
 * prefix: order creation, support, settings menus, order flow, order changes, centred-point
 * picking and voice input.
 */
package com.alrato.full.enums

/**
 * Kotlin assigns ordinals in declaration order. Inserting a constant mid-list shifts the ordinal
 * of every later one, which changes anything that stores ordinals or depends on the order of
 * entries.
 */
enum class BottomSheetEnums {
  None, OrderIsCreated, Gift,
  SelectAddress, SelectPointOnMap, ConfigOrder,
  SupportMain, SupportQuestions, SupportWriteMessage, PaymentMethodMenu, SupportProblems, SettingMenuProfile, SettingMenuProfileEnterCode,
  SettingMenuAddressesHistory, SettingMenuAddressesHistoryFullInfo, TransportationOrderScreenInfo, CarrierAndPartnerScreen, CharteringAgreementScreen, SettingMenuFutureFullInfo,
  SettingMenuFutureChangeTime, SettingMenuFutureChangeComment, SettingMenuFutureChangeAddress, SettingFavouriteAddresses, SettingFavouriteAddressesInfo,
  SettingFavouriteAddressSelectPointOnMap, OrderComment, OrderCarInfo, OrderSelectPaymentMethod, MultiAddressInput,
  OrderSearchDriver, OrderWaitRate, OrderWaitRateOldOrder, OrderMiniData, OrderToAnotherPerson, OrderToAnotherPersonSelect, OrderParams, OrderCreatePlanned, WebView, AdditionalFieldsScreen,
  AdditionalFieldsScreenParser, FormAddCard, ChangeComment, ChangeOrderAddresses, ChangeOrderAddressSearch, ChangeOrderAddressPickPoint,
  OrderSelectChildSeat,
  OrderSelectCenteredPoint, OrderSearchCenteredPoint, OrderActiveSelectCenteredPoint, OrderActiveSearchCenteredPoint, VoiceInput, VoiceInputRequireAllowMicro
}
