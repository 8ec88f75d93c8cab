package com.alrato.full.base

import ru.alrato.api.utils.settingsDataStore

/**
 * Сохраняет новый адрес почты и сбрасывает признак его подтверждения.
 */
suspend fun BaseActivity.updateEmail(newEmail: String) {
    // Both fields change in one updateData call, so a new address never keeps the old confirmation
    // flag.
    settingsDataStore.updateData {
        it.toBuilder().setUserEmail(newEmail).setEmailIsActive(false).build()
    }
}
