/*
 * Gson-mapped child seat record; its getters replace each missing JSON field with 0 or an empty
 * string, so callers never see null.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class ChildSeat(
        @SerializedName("id") private val _id: Int?,
        @SerializedName("name") private val _name: String?,
        @SerializedName("description") private val _description: String?,
        @SerializedName("count") private val _count: Int?
){
    val id: Int get()= _id ?: 0
    val name: String get()= _name ?: ""
    val description: String get()= _description ?: ""
    val count: Int get()= _count ?: 0
}
