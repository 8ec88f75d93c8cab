package ru.alrato.api.data.api.order

import com.google.gson.annotations.SerializedName
import ru.alrato.api.data.api.OrderOptions

/**
 * Данные заказа
 */
data class OrderData(

    @SerializedName("type")
    val type: Int,

    @SerializedName("address_from")
    val addressFrom: AddressFrom,

    @SerializedName("address_to")
    val addressTo: List<AddressTo>?,

    @SerializedName("time_when")
    val timeWhen: Long?,

    @SerializedName("options")
    val options: OrderOptions,

    @SerializedName("duration")
    val duration: Float?,

    @SerializedName("calculation_id")
    val calculationId: String,

    @SerializedName("other_person_phone")
    val otherPersonPhone: String?,

    @SerializedName("other_person_name")
    val otherPersonName: String?,

    @SerializedName("time_when_string")
    val timeWhenString: String?,

    @SerializedName("additional_fields")
    val additionalFields: List<AdditionalFieldMini>,

    @SerializedName("trip_on_tolls")
    val tripOnTolls: String,

    @SerializedName("source")
    val source: String
)
