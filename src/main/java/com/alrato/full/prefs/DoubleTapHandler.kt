package com.alrato.full.prefs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DoubleTapHandler {

    /** Костыли для двух кнопок назад!! */
    @JvmStatic
    var isFirstTap = false
        set(value) {
            // Setting true starts a 300 ms timer that clears the flag. Each true starts its own
            // timer. The timer clears the flag through this setter with false, which starts no new
            // timer.
            field = value
            if(value) runCheckTap()
        }

    // Сбрасывает признак первого нажатия через 300 мс
    private fun runCheckTap() {
        CoroutineScope(Dispatchers.IO).launch {
            delay(300)
            isFirstTap = false
        }
    }

    /** Защита от повторного появления того же окна */
    var WINDOW_NO_MEMORY_IS_SHOWED = false

}
