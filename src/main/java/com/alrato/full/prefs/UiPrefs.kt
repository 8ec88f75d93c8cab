package com.alrato.full.prefs

/**
 * Настройки для всего UI
 * */
object UiPrefs {

    /**
     * Показывать ли детское кресло в заказе
     * */
    const val SHOW_CHILD_SEAT = true

}
