/*
 * Wraps an OrderMinimalData under the top-level JSON key "data".
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class OrderMinimalDataImpl(
    @SerializedName("data") val data: OrderMinimalData
)
