/*
 * Gson type token that keeps the BaseRespond<FavouriteAddressResult> generic type available at
 * runtime.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.FavouriteAddressResult

internal class FavouriteAddressRespondType: TypeToken<BaseRespond<FavouriteAddressResult>>()
