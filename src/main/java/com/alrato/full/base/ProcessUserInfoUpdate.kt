/*
 * Suspending transform for SettingsData that rebuilds it with the name, email, token and promo
 * code from a LoginResult plus the given phone number.
 */
package com.alrato.full.base

import ru.alrato.api.data.SettingsData
import ru.alrato.api.data.api.LoginResult

internal class ProcessUserInfoUpdate(private val loginResult: LoginResult,
                                     private val userPhone: String): suspend (SettingsData) -> SettingsData {
    /**
     * The invite text is cleared and the add-card dialog and animation flags are set to false
     * every time this transform runs.
     */
    override suspend fun invoke(data: SettingsData) = data
        .toBuilder()
        .setUserName(loginResult.name)
        .setUserEmail(loginResult.email)
        .setToken(loginResult.token)
        .setPromocode(loginResult.promoCode)
        .setUserPhone(userPhone)
        .setInviteText("")
        .setIgnoreShowDialogAddCard(false)
        .setAnimationShowed(false)
        .build()
}
