/*
 * Lets Gson decode BaseRespond<String> with its type argument, for the non-contract path of
 * deleteAccountRequest.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond

class DeleteAccountTypeToken : TypeToken<BaseRespond<String>>()
