/*
 * Generic Gson-mapped envelope pairing a typed payload with status, code and message fields.
 */
package ru.alrato.api.data.ai

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("status") val status: String,
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: T,
    @SerializedName("message") val message: String,
)
