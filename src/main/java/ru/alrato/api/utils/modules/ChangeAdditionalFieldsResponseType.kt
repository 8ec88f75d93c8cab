/*
 * Captures BaseRespond<String>, generic argument included, as a Gson TypeToken used by the
 * additional-fields sender.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond

class ChangeAdditionalFieldsResponseType : TypeToken<BaseRespond<String>>()
