/*
 * Wraps the rate-order DAO so callers can read, observe, insert and delete RateOrderIgnoreInfo
 * records without blocking their own thread. Each suspend method runs its DAO call on the IO
 * dispatcher, and the flow emits from IO. Instances come only from provide.
 */
package ru.alrato.api.room.repo

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import ru.alrato.api.data.RateOrderIgnoreInfo
import ru.alrato.api.room.AppDatabase
import ru.alrato.api.room.dao.RateOrderDao
import kotlin.jvm.JvmStatic

/**
 * The private constructor means callers must go through provide to get an instance.
 */
class RateOrderRepository private constructor(private val dao: RateOrderDao) {
    
    companion object {
        @JvmStatic
        fun provide(context: Context): RateOrderRepository {
            // Each call builds a new repository around the DAO taken from the database.
            val database = AppDatabase.getDatabase(context)
            val dao = database.rateOrderDao()
            return RateOrderRepository(dao)
        }
    }

    suspend fun getAll(): List<RateOrderIgnoreInfo> {
        return withContext(Dispatchers.IO) { dao.getAll() }
    }
    fun getAllFlow(): Flow<List<RateOrderIgnoreInfo>> {
        // flowOn moves only the upstream DAO work to IO, while collectors still receive lists in
        // their own context.
        return dao.getAllFlow().flowOn(Dispatchers.IO)
    }
    
    suspend fun insert(data: RateOrderIgnoreInfo) {
        withContext(Dispatchers.IO) { 
            dao.insert(data)
        }
    }

    /**
     * The result is nullable, so callers must handle an absent record.
     */
    suspend fun getByOrderId(orderId: Int) : RateOrderIgnoreInfo? {
        return withContext(Dispatchers.IO) {
            return@withContext dao.getByOrderId(orderId)
        }
    }

    suspend fun remove(data: RateOrderIgnoreInfo) {
        withContext(Dispatchers.IO) {
            dao.remove(data)
        }
    }

    suspend fun removeAll() {
        withContext(Dispatchers.IO) {
            dao.removeAll()
        }
    }
}
