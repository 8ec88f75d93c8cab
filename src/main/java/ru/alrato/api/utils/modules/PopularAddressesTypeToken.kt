/*
 * Subclasses Gson's TypeToken so the BaseRespond<List<AddressData>> type survives erasure for
 * fromJson.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.AddressData

class PopularAddressesTypeToken : TypeToken<BaseRespond<List<AddressData>>>()
