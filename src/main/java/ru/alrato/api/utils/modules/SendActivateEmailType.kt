/*
 * Named Gson TypeToken for BaseRespond<String> used by sendActivateEmailRequest.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond

class SendActivateEmailType : TypeToken<BaseRespond<String>>() {
}
