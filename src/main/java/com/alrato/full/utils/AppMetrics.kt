/*
 * Reports user actions as named analytics events through YandexMetrica. Every public function in
 * the nested objects takes no arguments and passes one or more fixed event-name strings to the
 * private sendInfo. The nested objects only group these functions by screen or flow, and they hold
 * no state. sendInfo starts a separate coroutine on the IO dispatcher for each event, so callers
 * return at once and never see a reporting failure. Each string is sent exactly as written, with
 * no prefix or other change made here.
 */
package com.alrato.full.utils

import com.yandex.metrica.YandexMetrica
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.alrato.api.utils.ExceptionCatcher

object AppMetrics {

    /**
     * Each call builds a fresh CoroutineScope on Dispatchers.IO and launches without keeping the
     * Job, so nothing can await or cancel it. Two calls made back to back may therefore reach the
     * library in either order.
     */
    private fun sendInfo(name: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Any Exception thrown by the report is caught inside the coroutine and handed to
                // ExceptionCatcher.print, so it reaches neither the scope nor the caller.
                // Throwables that are not Exceptions are not caught here.
                YandexMetrica.reportEvent(name)
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
        }
    }

    /**
     * Only granted permissions have events here; no function in this object reports a denial.
     */
    object Permissions {
        fun onLocationSuccess() {
            sendInfo("native_permission_geolocation")
        }
        fun onNotificationSuccess() {
            sendInfo("native_permission_push")
        }
    }

    object Splash {
        fun onOpen() {
            sendInfo("native_splash_opened")
        }
        /**
         * Unlike onOpen, this event name has no native_ prefix, so the two splash events have
         * differently styled names.
         */
        fun onClose() {
            sendInfo("splash_closed")
        }
    }

    object Main {
        fun onOpen() {
            sendInfo("native_map_went_to_the_order_home_screen")
        }
        /**
         * Success and failure are separate event names because sendInfo carries only a name and no
         * parameters.
         */
        fun onLocationSuccess() {
            sendInfo("native_map_successfully_detected_geolocation")
        }
        fun onLocationFail() {
            sendInfo("native_map_not_successfully_detected_geolocation")
        }
        fun onMenuOpen() {
            sendInfo("native_opened_the_menu")
        }
        /**
         * Sends the short name order_from, while the pin variant below sends a longer native_map
         * name.
         */
        fun onClickWhereToGo() {
            sendInfo("order_from")
        }
        fun onClickWhereToGoPin() {
            sendInfo("native_map_clicked_on_address_from_cloud")
        }
        fun onClickSearchLocation() {
            sendInfo("native_map_clicked_on_define_geolocation_button")
        }
    }

    object OrderHistory {
        fun onClickInfo() {
            sendInfo("native_trips_i_went_to_the_details_of_the_trip")
        }
        fun onClickPlanned() {
            sendInfo("native_trips_i_went_to_scheduled")
        }
    }

    object Settings {
        fun onClickProfile() {
            sendInfo("native_settings_went_to_profile")
        }
        fun onClickPrivacy() {
            sendInfo("native_settings_clicked_legal_information")
        }
        /**
         * Nested inside Settings, so callers reach these functions as AppMetrics.Settings.Profile.
         */
        object Profile {
            fun onPhoneChange() {
                sendInfo("native_settings_profile_changed_the_phone_number")
            }
            fun onEmailChange() {
                sendInfo("native_settings_profile_changed_email")
            }
        }
    }

    object Support {
        fun onClickQuestions() {
            sendInfo("native_support_went_to_questions_and_answers")
        }
        fun onClickWriteToSupport() {
            sendInfo("native_support_went_to_write_to_support")
        }
        fun onMessageSent() {
            // Parentheses in the name are part of the event string and are sent as they are.
            sendInfo("native_support_form_i_wrote_to_the_support_(the_letter_was_sent)")
        }
    }

    object Menu {
        /**
         * Promo.onClickPromo has the same function name but sends a different event, so the
         * enclosing object decides which event is recorded.
         */
        fun onClickPromo() {
            sendInfo("native_map_went_to_get_gift_from_menu")
        }
        fun onClickOrders() {
            sendInfo("native_trips_i_went_to_trips_in_the_menu")
        }
        fun onClickMyAddresses() {
            sendInfo("native_myaddress_went_to_my_addresses")
        }
        fun onClickPayment() {
            sendInfo("native_paymethod_went_to_payment_method_in_the_menu")
        }
        fun onClickSettings() {
            sendInfo("native_settings_went_to_settings_in_the_menu")
        }
        fun onClickSupport() {
            sendInfo("native_support_i_went_to_support_in_the_menu")
        }
    }

    object Promo {
        fun onClickPromo() {
            sendInfo("native_present_went_to_promo_code")
        }
        fun onPromoEntered() {
            sendInfo("native_present_entered_a_promo_code")
        }
        fun onClickActivate() {
            sendInfo("native_present_pressed_activate_button")
        }
    }

    object PaymentMethodsMenu {
        fun onClickAddNew() {
            sendInfo("native_paymethod_clicked_on_add_bank_card")
        }
        fun onClickDefault() {
            sendInfo("native_paymethod_selected_my_default_payment_method")
        }
        fun onClickBanner() {
            sendInfo("native_payment_method_banner_open_subscription")
        }
    }

    object MyAddresses {
        fun onClickNew() {
            sendInfo("native_myaddress_pressed_add_address_(plus_sign)")
        }
        fun onClickPointOnMap() {
            sendInfo("native_myaddress_chose_an_address_on_the_map")
        }
        fun onClickAddressFromSearch() {
            sendInfo("native_myaddress_chose_an_address_from_the_search")
        }
        fun onSave() {
            sendInfo("native_myaddress_saved_address")
        }
        fun onRemove() {
            sendInfo("native_myaddress_deleted_address")
        }
    }

    /**
     * These functions use a different naming style from the on-prefixed ones, but they behave the
     * same way: each sends one fixed name.
     */
    object VoiceInput {
        fun voiceButtonClicked() {
            sendInfo("voice_button_clicked")
        }
        fun voiceRouteBuilt() {
            sendInfo("voice_route_built")
        }
        fun voiceInputClosed() {
            sendInfo("voice_input_closed")
        }
    }

    object AuthPhone {
        fun onOpen() {
            sendInfo("auth_screen_loaded")
        }
        fun onClickPrivacy() {
            sendInfo("native_auth_went_to_the_user_agreement")
        }
        fun onClickBackPrivacy() {
            sendInfo("native_auth_user_agreement_back")
        }
        fun onPhoneEntered() {
            sendInfo("auth_phone_field_entered")
        }
        fun onClickSendSms() {
            sendInfo("auth_enter_phone")
        }
    }

    object AuthSms {
        fun onOpen() {
            sendInfo("auth_smscode_screen_loaded")
        }
        fun onSmsEntered() {
            sendInfo("auth_smscode_field_entered")
        }
        fun onClickNext() {
            // The Next button on the SMS screen is recorded under the name registered, not under a
            // native_smscode name.
            sendInfo("registered")
        }
        fun onResend() {
            sendInfo("native_smscode_pressed_send_new_code_button")
        }
    }

    object OrderRate {
        fun onOpen() {
            sendInfo("native_order_completed")
        }
        /**
         * The generic rating event and the per-score events below are independent, and none calls
         * another. A caller that wants both must call onRate and the matching onRateN.
         */
        fun onRate() {
            sendInfo("native_order_completed_customer_rated_the_order")
        }
        fun onRate1() {
            sendInfo("native_order_completed_the_customer_rated_the_order_at_1")
        }
        fun onRate2() {
            sendInfo("native_order_completed_the_customer_rated_the_order_at_2")
        }
        fun onRate3() {
            sendInfo("native_order_completed_the_client_rated_the_order_at_3")
        }
        fun onRate4() {
            sendInfo("native_order_completed_the_client_rated_the_order_at_4")
        }
        fun onRate5() {
            sendInfo("native_order_completed_the_client_rated_the_order_at_5")
        }
    }

    object DeepLinks {
        /**
         * Nested two levels deep, so callers reach these functions as AppMetrics.DeepLinks.Order.
         */
        object Order {
            fun deepLinkCaught() {
                sendInfo("deep_link_caught")
            }
            fun deepLinkGoRoute() {
                sendInfo("deep_link_go_route")
            }
        }
    }

    object ConfigOrderInfo {
        /**
         * Repeat and return each have two versions: one for the orders list screen and one for the
         * order details screen, each with its own event name.
         */
        fun orderRepeatHistory() {
            sendInfo("repeat_order_orders_screen")
        }
        fun orderReturnHistory() {
            sendInfo("return_order_orders_screen")
        }

        fun orderRepeatOrderScreen() {
            sendInfo("repeat_order_details_order_screen")
        }
        fun orderReturnOrderScreen() {
            sendInfo("return_order_details_order_screen")
        }

        fun onLoaded() {
            sendInfo("order_list_taxi")
        }
        fun onSelectEconom() {
            sendInfo("native_confirmaddress_selected_economy")
        }
        fun onSelectComfort() {
            sendInfo("native_confirmaddress_selected_comfort")
        }
        fun onSelectBusiness() {
            sendInfo("native_confirmaddress_selected_business_rate")
        }
        /**
         * The name itself records that a double tap opens the tariff details; this function only
         * reports the event.
         */
        fun onDoubleTap() {
            sendInfo("native_confirmaddress_i_got_into_details_of_tariff_(double_tap_on_tariff)")
        }

        fun onSelectPaymentCash() {
            sendInfo("native_confirmaddress_paymethod_selected_cash_as_a_payment_method")
        }
        fun onSelectPaymentCard() {
            // The apostrophe belongs to the event string and must match the analytics name
            // exactly.
            sendInfo("native_confirmaddress_paymethod_i've_chosen_any_payment_method_by_credit_card")
        }
        fun onSelectPaymentCorp() {
            sendInfo("native_confirmaddress_paymethod_selected_payment_method_-_corporate")
        }
        /**
         * Going to add a card and finishing the addition are separate events; onCardAdded below
         * sends add_card.
         */
        fun onSelectPaymentNew() {
            sendInfo("native_confirmaddress_paymethod_went_to_add_a_bank_card")
        }
        fun onCardAdded() {
            sendInfo("add_card")
        }

        fun onSelectConfig() {
            sendInfo("native_confirmaddress_went_to_wish_list")
        }
        fun onClickSelectCar() {
            sendInfo("native_confirmaddress_button_choose_an_aggregator")
        }
        fun onClickBack() {
            sendInfo("native_confirmaddress_button_back")
        }
        fun onCommentEntered() {
            sendInfo("native_comment_entered_a_comment")
        }
        fun onCommentSelect() {
            sendInfo("native_comment_selected_a_comment_from_the_yellow_list")
        }
        fun onCommentSave() {
            sendInfo("native_comment_pressed_save")
        }
        fun onClickComment() {
            sendInfo("native_confirmaddress_went_to_comment")
        }

        fun onClickMultiAddress() {
            sendInfo("native_confirmaddress_went_to_add_addresses_where")
        }
        /**
         * Sends its event every time it is called. Nothing here counts addresses or stops repeated
         * reports.
         */
        fun onMultiUpper1() {
            sendInfo("native_addressesmore_added_more_than_one_address")
        }

        /**
         * The groups below cover actions taken after the order is placed, such as calling the
         * driver or cancelling.
         */
        fun callDriver() {
            sendInfo("native_driverwaitclient_the_client_pressed_call_the_driver")
        }
        fun onOpenOrderInfo() {
            sendInfo("native_order_customer_advanced_the_details_window_during_the_order_process")
        }
        fun cancelOrder() {
            sendInfo("native_drivergotoclient_order_cancellation")
        }
        fun driverWaitClient() {
            sendInfo("native_driverwaitclient_the_driver_is_waiting_for_the_client")
        }

        /**
         * Shared first step of the three public onCreateOrder variants. Each variant sends
         * order_confirm and then its payment-specific event, so one created order produces two
         * events. Because each event is its own launch, the order in which they arrive is not
         * fixed.
         */
        private fun onCreateOrder() {
            sendInfo("order_confirm")
        }
        fun onCreateOrderCash() {
            onCreateOrder()
            sendInfo("native_searchdriver_created_an_order_for_cash")
        }
        fun onCreateOrderCard() {
            onCreateOrder()
            sendInfo("native_searchdriver_created_an_order_by_card")
        }
        fun onCreateOrderCorp() {
            onCreateOrder()
            sendInfo("native_searchdriver_created_an_order_at_a_corporate_rate")
        }
        fun onSelectToAddressFromMap() {
            sendInfo("native_map_chose_where_to_address_on_the_map")
        }

        /**
         * Address changes on the confirm screen are split by from and to, each with its own event
         * name.
         */
        fun onChangeAddressFrom() {
            sendInfo("native_confirmaddress_changed_from_address")
        }
        fun onChangeAddressTo() {
            sendInfo("native_confirmaddress_changed_where_to_address")
        }
    }
}
