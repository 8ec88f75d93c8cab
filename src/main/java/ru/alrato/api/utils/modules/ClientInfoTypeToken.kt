/*
 * Gives Gson BaseRespond<UserInfo> with its type argument intact, as used by clientInfoRequest.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.user.UserInfo

class ClientInfoTypeToken : TypeToken<BaseRespond<UserInfo>>()
