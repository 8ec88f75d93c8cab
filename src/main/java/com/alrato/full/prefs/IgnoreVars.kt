package com.alrato.full.prefs

import com.alrato.full.enums.BottomSheetEnums

/**
 * Each list names the bottom sheet states in which one behaviour is skipped. A state missing from
 * a list keeps the normal behaviour.
 */
object IgnoreVars {

    /**
     * Когда нужно проигнорировать - показать боттом арров назад
     * */
    val IGNORE_DRAW_BACK_ARROW = listOf(

        // На начальном экране не нужно
        BottomSheetEnums.None,
        // На экране поиска водителя не нужно
        BottomSheetEnums.OrderSearchDriver,
        // На экране следования в заказ не нужно
        BottomSheetEnums.OrderIsCreated,
        BottomSheetEnums.OrderWaitRate,
        // На экране формы привязки карты не нужно
        BottomSheetEnums.FormAddCard
    )

    /**
     * Когда игнорировать показ диалогового окна при переопределении заказа
     * */
    val IGNORE_OVERRIDE_DIALOG = listOf(
        BottomSheetEnums.None
    )

    /**
     * При каких условиях игнорировать чистку пути
     * */
    val IGNORE_CLEAR_ORDER_INFO_PATH = listOf(

        // Настройки заказа
        BottomSheetEnums.ConfigOrder,

        // При выборе точки на мапе при создании заказа
        BottomSheetEnums.OrderSelectCenteredPoint,

        // При выборе точки на мапе при открытом заказе
        BottomSheetEnums.OrderActiveSelectCenteredPoint

    )

    /**
     * While one of these order-field edit sheets is shown, synced data is not shown.
     */
    val IGNORE_SYNC_SHOW_DATA = listOf(

        // Во всех окнах изменения полей заказа
        BottomSheetEnums.OrderMiniData,
        BottomSheetEnums.ChangeComment,
        BottomSheetEnums.ChangeOrderAddresses,
        BottomSheetEnums.ChangeOrderAddressSearch,
        BottomSheetEnums.ChangeOrderAddressPickPoint

    )

    /** Список тех условий когда при клике на боттом арров назад игнорировать и показать другое поведение
     * */
    val NEW_IGNORE_DRAW_BOTTOM_ARROW = listOf(
        // На настройках заказа
        BottomSheetEnums.ConfigOrder,
        // в окне вебвью
        BottomSheetEnums.WebView
    )

}
