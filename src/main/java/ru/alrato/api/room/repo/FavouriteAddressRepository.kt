/*
 * Wraps the favourite-address DAO so that every call runs on Dispatchers.IO. It also implements
 * FavouriteAddressDao itself, so callers can use it wherever the DAO is expected. Instances come
 * only from provide, which takes the DAO from the app database.
 */
package ru.alrato.api.room.repo

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alrato.api.data.room.RoomFavouriteAddress
import ru.alrato.api.room.AppDatabase
import ru.alrato.api.room.dao.FavouriteAddressDao

class FavouriteAddressRepository private constructor(private val favouriteAddressDao: FavouriteAddressDao) :
    FavouriteAddressDao {
    /**
     * withContext moves the query off the caller's dispatcher and resumes the caller with its
     * result.
     */
    override suspend fun getAll() = withContext(Dispatchers.IO) {
        favouriteAddressDao.getAll()
    }

    override suspend fun getByName(name: String) = withContext(Dispatchers.IO) {
        favouriteAddressDao.getByName(name)
    }

    /**
     * Suspends until the DAO write finishes and returns nothing.
     */
    override suspend fun insert(data: RoomFavouriteAddress) {
        withContext(Dispatchers.IO) {
            favouriteAddressDao.insert(data)
        }
    }

    override suspend fun remove(data: RoomFavouriteAddress) {
        withContext(Dispatchers.IO) {
            favouriteAddressDao.remove(data)
        }
    }

    override suspend fun removeAll() {
        withContext(Dispatchers.IO) {
            favouriteAddressDao.removeAll()
        }
    }

    companion object {
        /**
         * JvmStatic lets Java call provide directly on the class, without going through Companion.
         */
        @JvmStatic
        fun provide(context: Context) =
            FavouriteAddressRepository(AppDatabase.getDatabase(context).favouriteAddressDao())
    }
}
