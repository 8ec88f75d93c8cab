/*
 * Gson type token carrying BaseRespond<String> for runtime deserialization.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond

internal class CheckConfirmChangeNumberSendRequestType : TypeToken<BaseRespond<String>>()
