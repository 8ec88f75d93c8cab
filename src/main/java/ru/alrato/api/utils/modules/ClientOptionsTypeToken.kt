/*
 * Supplies Gson with the runtime generic type BaseRespond of ClientOptions.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.options.ClientOptions

class ClientOptionsTypeToken : TypeToken<BaseRespond<ClientOptions>>()
