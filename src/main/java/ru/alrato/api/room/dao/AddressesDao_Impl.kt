/*
 * Keeps RoomAddress rows in the addresses table for Room. The writing calls suspend and run inside
 * a write transaction through performSuspending, while the two queries that return rows are
 * read-only performBlocking calls that block their caller. The comments list lives in one text
 * column: DataConverters.toString turns it into text on write, and DataConverters.fromString turns
 * it back on each read. Rows are mapped by column name, and the id column, the key that deletes
 * match on, is filled in after each object is built.
 */
package ru.alrato.api.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import ru.alrato.api.`data`.room.RoomAddress
import ru.alrato.api.room.DataConverters

public class AddressesDao_Impl(
  __db: RoomDatabase,
) : AddressesDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRoomAddress: EntityInsertAdapter<RoomAddress>

  private val __deleteAdapterOfRoomAddress: EntityDeleteOrUpdateAdapter<RoomAddress>
  init {
    this.__db = __db
    this.__insertAdapterOfRoomAddress = object : EntityInsertAdapter<RoomAddress>() {
      // nullif(?, 0) writes NULL for an id of 0 so SQLite picks a new key; for example, id 0 adds
      // a row, while id 7 replaces the row whose id is 7.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `addresses` (`geoPoint`,`cityName`,`address`,`comments`,`id`) VALUES (?,?,?,?,nullif(?, 0))"

      protected override fun bind(statement: SQLiteStatement, entity: RoomAddress) {
        statement.bindText(1, entity.geoPoint)
        statement.bindText(2, entity.cityName)
        statement.bindText(3, entity.address)
        // The whole comments list is stored as the single string that DataConverters.toString
        // makes of it.
        val _tmp: String = DataConverters.toString(entity.comments)
        statement.bindText(4, _tmp)
        statement.bindLong(5, entity.id)
      }
    }
    this.__deleteAdapterOfRoomAddress = object : EntityDeleteOrUpdateAdapter<RoomAddress>() {
      // Only the id of data is used, so its other fields need not match; an unknown id deletes
      // nothing.
      protected override fun createQuery(): String = "DELETE FROM `addresses` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RoomAddress) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  public override suspend fun insert(`data`: RoomAddress): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfRoomAddress.insert(_connection, data)
  }

  public override suspend fun remove(`data`: RoomAddress): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfRoomAddress.handle(_connection, data)
  }

  /**
   * Blocks its caller until every row is read; an empty table gives an empty list.
   */
  public override fun getAll(): List<RoomAddress> {
    val _sql: String = "SELECT * FROM addresses"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions are looked up by name once, before the row loop, so column order does not
        // matter; a missing column throws.
        val _columnIndexOfGeoPoint: Int = getColumnIndexOrThrow(_stmt, "geoPoint")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfComments: Int = getColumnIndexOrThrow(_stmt, "comments")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<RoomAddress> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoomAddress
          val _tmpGeoPoint: String
          _tmpGeoPoint = _stmt.getText(_columnIndexOfGeoPoint)
          val _tmpCityName: String
          _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpComments: List<String>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfComments)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfComments)
          }
          _tmpComments = DataConverters.fromString(_tmp)
          _item = RoomAddress(_tmpGeoPoint,_tmpCityName,_tmpAddress,_tmpComments)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          // id is not a constructor argument, so it is set after the object is built.
          _item.id = _tmpId
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getByPoint(point: String): RoomAddress? {
    // SQLite column names ignore case, so geopoint here is the geoPoint column; if several rows
    // match, only the first one stepped is returned, and null if none match.
    val _sql: String = "SELECT * FROM addresses WHERE geopoint == ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, point)
        val _columnIndexOfGeoPoint: Int = getColumnIndexOrThrow(_stmt, "geoPoint")
        val _columnIndexOfCityName: Int = getColumnIndexOrThrow(_stmt, "cityName")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfComments: Int = getColumnIndexOrThrow(_stmt, "comments")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: RoomAddress?
        if (_stmt.step()) {
          val _tmpGeoPoint: String
          _tmpGeoPoint = _stmt.getText(_columnIndexOfGeoPoint)
          val _tmpCityName: String
          _tmpCityName = _stmt.getText(_columnIndexOfCityName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpComments: List<String>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfComments)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfComments)
          }
          _tmpComments = DataConverters.fromString(_tmp)
          _result = RoomAddress(_tmpGeoPoint,_tmpCityName,_tmpAddress,_tmpComments)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _result.id = _tmpId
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
    val _sql: String = "DELETE FROM addresses"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE, which removes every row.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because DataConverters is called directly and is not supplied to the database.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
