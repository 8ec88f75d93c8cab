/*
 * Room entity for the rate_order_ignore table, storing an ignore-state integer per order, keyed by
 * order id in column "id".
 */
package ru.alrato.api.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "rate_order_ignore")
data class RateOrderIgnoreInfo(
        @PrimaryKey @ColumnInfo(name = "id") val orderId: Int,
        val ignoreState: Int
) {
    companion object {
        /**
         * State values for ignoreState.
         */
        const val IGNORE_NONE = 0
        const val IGNORE_USER_INTERACTION = 1
        const val IGNORE_OPENED = 2
    }
}
