/*
 * Gives Gson the full generic type BaseRespond<String> for support-message responses.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond

class SendMessageToSupportTypeToken : TypeToken<BaseRespond<String>>()
