package com.alrato.full.prefs

import androidx.compose.ui.unit.dp

/**
 * Константы
 * */
object Constants {

    /** Базовая анимация появления экрана */
    const val DEFAULT_ENTER_ANIMATION_DURATION = 300

    /** Базовая анимация исчезновения экрана */
    const val DEFAULT_EXIT_ANIMATION_DURATION = 250

    /** Стандартное значение высот для диалога */
    const val MAX_PERCENT_DIALOG_HEIGHT = 0.95f

    /** Стандартный размер иконок */
    @JvmStatic
    val DEFAULT_MAP_ITEM_SIZE get() = 46.dp

    /** Стандартное время обновления геопозиции */
    const val DEFAULT_PATH_UPDATE_TIME = 120000L

    /** Стандартное время перемещения машинки водителя */
    const val DEFAULT_CAR_ANIMATION_TIME = 3000L

    /** Стандартная задержка отображения на экране */
    const val DEFAULT_SYNC_DELAY = 5000L

    /** Размер иконки крестика для очистки поля */
    @JvmStatic
    val ICON_CLEAR_FIELD_SIZE get() = 16.dp

    /**
     * Допустимая дистанция между старой и новой точкой при изменении пути с помощью быстрой разметки путей
     * */
    const val DB_FAST_POINT_DISTANCE = 5.0

}
