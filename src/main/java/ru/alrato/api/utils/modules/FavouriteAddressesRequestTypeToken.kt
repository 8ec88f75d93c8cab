/*
 * Named TypeToken subclass preserving BaseRespond<List<FavouriteAddress>> for Gson despite generic
 * erasure.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.FavouriteAddress

internal class FavouriteAddressesRequestTypeToken : TypeToken<BaseRespond<List<FavouriteAddress>>>()
