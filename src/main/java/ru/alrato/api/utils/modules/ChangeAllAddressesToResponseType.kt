/*
 * Captures BaseRespond<ChangeAllAddressResult> as a TypeToken, so the address sender's Gson call
 * keeps the generic argument.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.change.ChangeAllAddressResult

class ChangeAllAddressesToResponseType : TypeToken<BaseRespond<ChangeAllAddressResult>>()
