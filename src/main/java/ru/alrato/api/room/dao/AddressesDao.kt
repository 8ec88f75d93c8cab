/*
 * Queries and changes saved address rows. Lookups compare the stored geoPoint text, and SQLite
 * matches the lowercase geopoint in the query because column names are case-insensitive.
 */
package ru.alrato.api.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.room.RoomAddress

@Dao
interface AddressesDao {
    @Query("SELECT * FROM addresses")
    fun getAll(): List<RoomAddress>

    @Query("SELECT * FROM addresses WHERE geopoint == :point")
    fun getByPoint(point: String): RoomAddress?

    fun getByPoint(point: GeoPoint): RoomAddress? {
        // The GeoPoint is turned into text with toRoomData, so it only finds rows whose geoPoint
        // was written in that same text form.
        return getByPoint(point.toRoomData())
    }

    /**
     * With REPLACE, inserting a row whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: RoomAddress)

    @Delete
    suspend fun remove(data: RoomAddress)

    @Query("DELETE FROM addresses")
    suspend fun removeAll()
}
