/*
 * Child seats offered for one car class, read from JSON; a missing class reads as 0 and a missing
 * seat list as empty.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class ChildSeatItem(
        @SerializedName("class_auto") private val _classAuto: Int?,
        @SerializedName("child_seats") private val _childSeat: List<ChildSeat>?
){
    val classAuto: Int get()= _classAuto ?: 0
    val childSeat: List<ChildSeat> get()= _childSeat ?: listOf()
}
