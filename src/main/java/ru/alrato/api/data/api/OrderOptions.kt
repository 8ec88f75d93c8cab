/*
 * Holds an order's options in nullable Gson-mapped fields; the getters and toJson turn a null
 * class_auto into 1 and a null zone into an empty string, while the child seat counts stay
 * nullable.
 */
package ru.alrato.api.data.api

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class OrderOptions(
    @SerializedName("class_auto") private val _classAuto: Int? = 1,
    @SerializedName("child_seat") private val _childSeat: Int? = null,
    @SerializedName("child_seat_2") private val _childSeat2: Int? = null,
    @SerializedName("zone") private val _zone: String? = null
) {
    val classAuto: Int get() = _classAuto ?: 1
    val childSeat: Int? get() = _childSeat
    val childSeat2: Int? get() = _childSeat2
    val zone: String get() = _zone ?: ""

    fun toJson(): JsonObject {
        return JsonObject().apply {
            addProperty("class_auto", _classAuto ?: 1)
            // A null count becomes -1, so the key is written only for counts above zero: 2 is
            // sent, while 0 or null is left out.
            if ((_childSeat ?: -1) > 0) addProperty("child_seat", _childSeat)
            if ((_childSeat2 ?: -1) > 0) addProperty("child_seat_2", _childSeat2)
            addProperty("zone", _zone ?: "")
        }
    }

}
