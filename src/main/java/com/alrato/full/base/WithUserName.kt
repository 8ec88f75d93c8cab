package com.alrato.full.base

import ru.alrato.api.data.SettingsData

/**
 * Копия [SettingsData] с новым именем пользователя.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun SettingsData.withUserName(newName: String): SettingsData = toBuilder().setUserName(newName).build()
