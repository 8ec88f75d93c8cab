/*
 * Subclassing TypeToken captures BaseRespond<FavouriteAddressResult> with its generic argument,
 * which fromJson needs to build the result.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.FavouriteAddressResult

internal class AddFavouriteAddressRespondType
    : TypeToken<BaseRespond<FavouriteAddressResult>>()
