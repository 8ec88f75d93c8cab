/*
 * Replaces the cached favourite addresses with the response (empty when the result is null) and
 * marks them as loaded.
 */
package com.alrato.full.models

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.AddressData

internal suspend inline fun SearchModel.applyFavouriteAddresses(respond: BaseRespond<List<AddressData>>) {
    val newSavedFavouriteAddress = respond.result ?: emptyList()

    savedFavouriteAddress.clear()
    savedFavouriteAddress.addAll(newSavedFavouriteAddress)
    savedFavouriteAddressesIsLoaded = true

    // This is skipped while searchAddressFromGeo is still retrying and showing its placeholder.
    // Otherwise favourites are posted and setAddresses reapplies the saved address.
    if (savedAddress != "Уточняем...") {
        favouriteAddresses.postValue(
            concatFavourite(newSavedFavouriteAddress)
        )
        setAddresses(savedAddress)
    }
}
