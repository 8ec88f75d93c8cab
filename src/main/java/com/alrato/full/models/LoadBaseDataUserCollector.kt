/*
 * Copies the user profile from a response into the model's settings data store, using one or two
 * separate updates.
 */
package com.alrato.full.models

import kotlinx.coroutines.flow.FlowCollector

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.user.UserInfo

internal class LoadBaseDataUserCollector(private val model: SearchModel)
    : FlowCollector<BaseRespond<UserInfo?>> {
    override suspend fun emit(value: BaseRespond<UserInfo?>) {
        // A null result leaves the store untouched.
        val userData = value.result ?: return

        // Keeps only the digits of the login, so "+7 (900) 12" becomes "790012".
        val phone = userData.userLogin
            .replace(Regex("[^0-9]*"),"");
        val dataStore = model.settingDataStore

        dataStore.updateData {
            it.toBuilder()
                .setUserName(userData.name)
                .setUserEmail(userData.email)
                .setEmailIsActive(userData.emailIsActive)
                .build()
        }

        // The phone is written only when the login held digits, so a digit-free login keeps the
        // stored phone.
        if(phone.isNotBlank()){
            dataStore.updateData {
                it.toBuilder().setUserPhone(phone).build()
            }
        }
    }
}
