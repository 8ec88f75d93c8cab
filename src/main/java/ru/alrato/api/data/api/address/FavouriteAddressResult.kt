package ru.alrato.api.data.api.address

import com.google.gson.annotations.SerializedName

/**
 * The result of adding, changing or removing a favourite address: its id on the server.
 */
data class FavouriteAddressResult(
    @SerializedName("id") val id: String? = null
)
