package com.alrato.full.base

import ru.alrato.api.data.SettingsData

/**
 * Копия [SettingsData], в которой логином стал сохранённый телефон.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun SettingsData.updateLoginPhone(phone: String): SettingsData = toBuilder().setLogin(phone).build()
