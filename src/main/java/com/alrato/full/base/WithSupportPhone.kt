package com.alrato.full.base

import ru.alrato.api.data.SettingsData

/**
 * Очищает все настройки, оставляя только телефон поддержки.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun SettingsData.withSupportPhone(supportPhone: String): SettingsData =
    toBuilder().clear().setSupportPhone(supportPhone).build()
