/*
 * Reads and writes favourite addresses. Insert uses Room's default ABORT conflict strategy, so
 * inserting an id that already exists fails with a constraint error. Remove matches rows by
 * primary key.
 */
package ru.alrato.api.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import ru.alrato.api.data.room.RoomFavouriteAddress

@Dao
interface FavouriteAddressDao {
    @Query("SELECT * FROM favourites")
    suspend fun getAll(): List<RoomFavouriteAddress>

    /**
     * name is not unique in the schema, so when several rows share a name only one of them is
     * returned, and null if none match.
     */
    @Query("SELECT * FROM favourites WHERE name == :name")
    suspend fun getByName(name: String): RoomFavouriteAddress?

    @Insert
    suspend fun insert(data: RoomFavouriteAddress)

    @Delete
    suspend fun remove(data: RoomFavouriteAddress)

    @Query("DELETE FROM favourites")
    suspend fun removeAll()

}
