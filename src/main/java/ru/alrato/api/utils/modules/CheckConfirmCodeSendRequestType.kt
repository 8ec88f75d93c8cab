/*
 * Gson type token preserving BaseRespond<LoginResult> so generic results deserialize at runtime.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.LoginResult

internal class CheckConfirmCodeSendRequestType : TypeToken<BaseRespond<LoginResult>>()
