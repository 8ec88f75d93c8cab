/*
 * Keeps RoomFavouriteAddress rows in the favourites table for Room, and every call suspends.
 * Writes, deletes and clearing run inside a write transaction through performSuspending, while the
 * two reads run read-only without one. Rows are mapped by column name straight into the six
 * constructor arguments, with no converter. The id is the row's key and is written as the caller
 * gives it, so the caller chooses ids rather than the table.
 */
package ru.alrato.api.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import ru.alrato.api.`data`.room.RoomFavouriteAddress

public class FavouriteAddressDao_Impl(
  __db: RoomDatabase,
) : FavouriteAddressDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRoomFavouriteAddress: EntityInsertAdapter<RoomFavouriteAddress>

  private val __deleteAdapterOfRoomFavouriteAddress:
      EntityDeleteOrUpdateAdapter<RoomFavouriteAddress>
  init {
    this.__db = __db
    this.__insertAdapterOfRoomFavouriteAddress = object :
        EntityInsertAdapter<RoomFavouriteAddress>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `favourites` (`id`,`address`,`cityName`,`geoPoint`,`name`,`comment`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoomFavouriteAddress) {
        // Int ids are widened to Long for SQLite and narrowed back on read, so any Int survives
        // the round trip.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.address)
        statement.bindText(3, entity.cityName)
        statement.bindText(4, entity.geoPoint)
        statement.bindText(5, entity.name)
        statement.bindText(6, entity.comment)
      }
    }
    this.__deleteAdapterOfRoomFavouriteAddress = object :
        EntityDeleteOrUpdateAdapter<RoomFavouriteAddress>() {
      // Matches on id alone; an id not in the table deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM `favourites` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RoomFavouriteAddress) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  public override suspend fun insert(`data`: RoomFavouriteAddress): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfRoomFavouriteAddress.insert(_connection, data)
  }

  public override suspend fun remove(`data`: RoomFavouriteAddress): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfRoomFavouriteAddress.handle(_connection, data)
  }

  /**
   * Suspends until all rows are read in a read-only call; an empty table gives an empty list.
   */
  public override suspend fun getAll(): List<RoomFavouriteAddress> {
    val _sql: String = "SELECT * FROM favourites"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions come from column names, so the table's column order does not matter; a missing
        // column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfGeoPoint: Int = getColumnIndexOrThrow(_stmt, "geoPoint")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _result: MutableList<RoomFavouriteAddress> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoomFavouriteAddress
          val _tmpId: Int
          // Narrowed to Int; values written through insert started as Int, so nothing is lost.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpCityName: String
          _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          val _tmpGeoPoint: String
          _tmpGeoPoint = _stmt.getText(_columnIndexOfGeoPoint)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          _item = RoomFavouriteAddress(_tmpId,_tmpAddress,_tmpCityName,_tmpGeoPoint,_tmpName,_tmpComment)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a read throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getByName(name: String): RoomFavouriteAddress? {
    // Compared with ==; if several favourites share the name only one of them is returned, and
    // null if none does.
    val _sql: String = "SELECT * FROM favourites WHERE name == ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Statement arguments are numbered from 1.
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfGeoPoint: Int = getColumnIndexOrThrow(_stmt, "geoPoint")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _result: RoomFavouriteAddress?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpCityName: String
          _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          val _tmpGeoPoint: String
          _tmpGeoPoint = _stmt.getText(_columnIndexOfGeoPoint)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          _result = RoomFavouriteAddress(_tmpId,_tmpAddress,_tmpCityName,_tmpGeoPoint,_tmpName,_tmpComment)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun removeAll() {
    val _sql: String = "DELETE FROM favourites"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE, which removes every favourite.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to Int or String without a converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
