/*
 * Stores an ignore flag for each order, keyed by order id. The Flow query re-runs and emits a new
 * list each time the invalidation tracker reports a write to rate_order_ignore. Inserting replaces
 * the row for an existing id.
 */
package ru.alrato.api.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ru.alrato.api.data.RateOrderIgnoreInfo

@Dao
interface RateOrderDao {

    /**
     * This method is not suspending, so it runs the query on the calling thread.
     */
    @Query("SELECT * FROM rate_order_ignore")
    fun getAll(): List<RateOrderIgnoreInfo>

    @Query("SELECT * FROM rate_order_ignore")
    fun getAllFlow(): Flow<List<RateOrderIgnoreInfo>>

    /**
     * id is the primary key, so this returns at most one row, or null when the order has no entry.
     */
    @Query("SELECT * FROM rate_order_ignore WHERE id == :orderId")
    fun getByOrderId(orderId: Int): RateOrderIgnoreInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: RateOrderIgnoreInfo)

    /**
     * Rows are matched by primary key `id`.
     */
    @Delete
    suspend fun remove(data: RateOrderIgnoreInfo)

    /**
     * Deletes every row; being a write to rate_order_ignore, it makes getAllFlow emit an empty
     * list.
     */
    @Query("DELETE FROM rate_order_ignore")
    suspend fun removeAll()
}
