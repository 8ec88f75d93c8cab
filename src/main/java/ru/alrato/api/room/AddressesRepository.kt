package ru.alrato.api.room

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.room.RoomAddress
import ru.alrato.api.room.dao.AddressesDao

/**
 * Репозиторий запросов к DB
 *
 * @param addressesDao Уровень доступа к методам [AddressesDao]
 */
class AddressesRepository private constructor(
    private val addressesDao: AddressesDao
) {
    /**
     * Each call builds a new repository, but all of them share the one database instance.
     */
    companion object {
        /**
         * Предоставление текущего репозитория из [AppDatabase]
         */
        @JvmStatic
        fun provide(context: Context) = AddressesRepository(
            AppDatabase
                .getDatabase(context)
                .addressesDao()
        )
    }

    /**
     * Получить все данные
     */
    suspend fun getAll(): List<RoomAddress> =
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher, so the query never blocks the calling thread.
            addressesDao.getAll()
        }

    /**
     * Вставить данные
     *
     * @param data данные для вставки
     */
    suspend fun insert(data: RoomAddress) {
        addressesDao.insert(data)
    }

    /**
     * Получить данные по координатам
     *
     * @param point текущая точка, в которой требуется найти значения
     */
    suspend fun getByPoint(point: GeoPoint) =
        withContext(Dispatchers.IO) {
            // The point is converted to its Room form before the query.
            addressesDao.getByPoint(point.toRoomData())
        }

    /**
     * Получить данные по строке полного адреса
     *
     * @param point полная строка для поиска
     */
    suspend fun getByPoint(point: String) =
        withContext(Dispatchers.IO) {
            // Same lookup, keyed by the full address string instead of coordinates.
            addressesDao.getByPoint(point)
        }

    /**
     * Удалить данные
     *
     * @param data удаляемые данные
     */
    suspend fun remove(data: RoomAddress) {
        withContext(Dispatchers.IO) {
            addressesDao.remove(data)
        }
    }

    /**
     * Удалить все данные
     */
    suspend fun removeAll() {
        withContext(Dispatchers.IO) {
            addressesDao.removeAll()
        }
    }

}
