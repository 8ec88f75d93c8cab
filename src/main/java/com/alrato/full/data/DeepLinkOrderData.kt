/*
 * Holds the order parameters carried by a deep link: client, product, start and end coordinates,
 * addresses and price. The companion object also holds the link field-name constants.
 */
package com.alrato.full.data

data class DeepLinkOrderData(
    val clientId: String,
    val productId: String,
    val startLatitude: Float,
    val startLongitude: Float,
    val endLatitude: Float,
    val endLongitude: Float,
    val fromAddress: String = "",
    val toAddress: String = "",
    val price: Int = 0,
) {
    /**
     * An exact 0.0f in any coordinate, or a blank client id or address, makes this false.
     * productId and price are not checked, and DEFAULT is never considered non-empty.
     */
    fun isNotEmpty(): Boolean {
        return !(startLongitude == 0.0f || startLatitude == 0.0f || endLatitude == 0.0f || endLongitude == 0.0f
                || fromAddress.isBlank() || toAddress.isBlank()
                || clientId.isBlank()
        )
    }

    companion object {
        const val CLIENT_ID_DP_FIELD = "client_id"
        const val START_LATITUDE_DP_FIELD = "start_latitude"
        const val START_LONGITUDE_DP_FIELD = "start_longitude"
        const val END_LATITUDE_DP_FIELD = "end_latitude"
        const val END_LONGITUDE_DP_FIELD = "end_longitude"
        const val FROM_ADDRESS_DP_FIELD = "from_address"
        const val TO_ADDRESS_DP_FIELD = "to_address"
        const val PRICE_DP_FIELD = "price"
        const val IS_FIRST_LAUNCH = "is_first_launch"
        const val PRODUCT_ID_DP_FIELD = "product_id"

        const val ORDER_TYPE_DL = "order"

        /**
         * Each access creates a new all-empty instance.
         */
        val DEFAULT: DeepLinkOrderData
            get() {
                return DeepLinkOrderData("", "", 0f, 0f, 0f, 0f, "", "", 0)
            }
    }
}
