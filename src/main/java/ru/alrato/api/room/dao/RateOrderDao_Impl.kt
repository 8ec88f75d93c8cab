/*
 * Keeps one ignoreState number per order in the rate_order_ignore table for Room. Writing calls
 * suspend inside a write transaction; the list read and the single-order read block their caller
 * on read-only queries, and getAllFlow gives the same list as a Flow that refreshes when the table
 * changes. The entity's orderId is stored in the column named id, which is the key deletes match
 * on. Both values are Int in Kotlin but 64-bit integers in SQLite.
 */
package ru.alrato.api.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import ru.alrato.api.`data`.RateOrderIgnoreInfo

public class RateOrderDao_Impl(
  __db: RoomDatabase,
) : RateOrderDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRateOrderIgnoreInfo: EntityInsertAdapter<RateOrderIgnoreInfo>

  private val __deleteAdapterOfRateOrderIgnoreInfo:
      EntityDeleteOrUpdateAdapter<RateOrderIgnoreInfo>
  init {
    this.__db = __db
    this.__insertAdapterOfRateOrderIgnoreInfo = object :
        EntityInsertAdapter<RateOrderIgnoreInfo>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `rate_order_ignore` (`id`,`ignoreState`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RateOrderIgnoreInfo) {
        statement.bindLong(1, entity.orderId.toLong())
        statement.bindLong(2, entity.ignoreState.toLong())
      }
    }
    this.__deleteAdapterOfRateOrderIgnoreInfo = object :
        EntityDeleteOrUpdateAdapter<RateOrderIgnoreInfo>() {
      protected override fun createQuery(): String =
          "DELETE FROM `rate_order_ignore` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RateOrderIgnoreInfo) {
        // Only orderId is used, so the ignoreState passed in need not match.
        statement.bindLong(1, entity.orderId.toLong())
      }
    }
  }

  public override suspend fun insert(`data`: RateOrderIgnoreInfo): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfRateOrderIgnoreInfo.insert(_connection, data)
  }

  public override suspend fun remove(`data`: RateOrderIgnoreInfo): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfRateOrderIgnoreInfo.handle(_connection, data)
  }

  /**
   * Blocks its caller until every row is read; an empty table gives an empty list.
   */
  public override fun getAll(): List<RateOrderIgnoreInfo> {
    val _sql: String = "SELECT * FROM rate_order_ignore"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIgnoreState: Int = getColumnIndexOrThrow(_stmt, "ignoreState")
        val _result: MutableList<RateOrderIgnoreInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: RateOrderIgnoreInfo
          val _tmpOrderId: Int
          // The id column fills orderId and is narrowed back to Int; values saved through insert
          // started as Int.
          _tmpOrderId = _stmt.getLong(_columnIndexOfOrderId).toInt()
          val _tmpIgnoreState: Int
          _tmpIgnoreState = _stmt.getLong(_columnIndexOfIgnoreState).toInt()
          _item = RateOrderIgnoreInfo(_tmpOrderId,_tmpIgnoreState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllFlow(): Flow<List<RateOrderIgnoreInfo>> {
    val _sql: String = "SELECT * FROM rate_order_ignore"
    // Nothing runs until the flow is collected. Then the list is emitted and queried again each
    // time Room notes a change to rate_order_ignore, the only table named here.
    return createFlow(__db, false, arrayOf("rate_order_ignore")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIgnoreState: Int = getColumnIndexOrThrow(_stmt, "ignoreState")
        val _result: MutableList<RateOrderIgnoreInfo> = mutableListOf()
        while (_stmt.step()) {
          val _item: RateOrderIgnoreInfo
          val _tmpOrderId: Int
          _tmpOrderId = _stmt.getLong(_columnIndexOfOrderId).toInt()
          val _tmpIgnoreState: Int
          _tmpIgnoreState = _stmt.getLong(_columnIndexOfIgnoreState).toInt()
          _item = RateOrderIgnoreInfo(_tmpOrderId,_tmpIgnoreState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getByOrderId(orderId: Int): RateOrderIgnoreInfo? {
    // At most one row can match because id is the key; null when the order has no row.
    val _sql: String = "SELECT * FROM rate_order_ignore WHERE id == ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // orderId is widened to Long to bind, and it reads back unchanged.
        _stmt.bindLong(_argIndex, orderId.toLong())
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIgnoreState: Int = getColumnIndexOrThrow(_stmt, "ignoreState")
        val _result: RateOrderIgnoreInfo?
        if (_stmt.step()) {
          val _tmpOrderId: Int
          _tmpOrderId = _stmt.getLong(_columnIndexOfOrderId).toInt()
          val _tmpIgnoreState: Int
          _tmpIgnoreState = _stmt.getLong(_columnIndexOfIgnoreState).toInt()
          _result = RateOrderIgnoreInfo(_tmpOrderId,_tmpIgnoreState)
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
    val _sql: String = "DELETE FROM rate_order_ignore"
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
     * Empty because both columns are plain integers.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
