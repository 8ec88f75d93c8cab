/*
 * Implements the Room database over three tables, addresses, rate_order_ignore and favourites, and
 * hands out one shared DAO for each. The open delegate creates the tables in a new file and writes
 * an identity hash into room_master_table. On each open it checks that the live column layout of
 * every table matches the expected one, and starts the invalidation tracker. The tracker watches
 * the same three tables, so observable queries re-run after writes to them. This class declares no
 * auto-migrations or migration specs.
 */
package ru.alrato.api.room

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import ru.alrato.api.room.dao.AddressesDao
import ru.alrato.api.room.dao.AddressesDao_Impl
import ru.alrato.api.room.dao.FavouriteAddressDao
import ru.alrato.api.room.dao.FavouriteAddressDao_Impl
import ru.alrato.api.room.dao.RateOrderDao
import ru.alrato.api.room.dao.RateOrderDao_Impl

@Suppress("CAST_NEVER_SUCCEEDS")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first call to addressesDao() and reused after that; lazy's default synchronized
   * mode makes concurrent first callers share one instance.
   */
  private val _addressesDao: Lazy<AddressesDao> = lazy {
    AddressesDao_Impl(this)
  }

  private val _rateOrderDao: Lazy<RateOrderDao> = lazy {
    RateOrderDao_Impl(this)
  }

  private val _favouriteAddressDao: Lazy<FavouriteAddressDao> = lazy {
    FavouriteAddressDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The schema version is 6. The first hash string must equal the one written into
    // room_master_table in createAllTables, or the check made when the database opens finds a
    // mismatch.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6, "d3ea1a1e4aa68ca9ad6766a2c886b267", "6a02b7e0eff0104f82b75cb0c854a583") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS lets createAllTables run on a file that already has the table.
        // AUTOINCREMENT means deleted address ids are not reused, whereas the other two tables
        // take their id from the inserted object.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `addresses` (`geoPoint` TEXT NOT NULL, `cityName` TEXT NOT NULL, `address` TEXT NOT NULL, `comments` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rate_order_ignore` (`id` INTEGER NOT NULL, `ignoreState` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favourites` (`id` INTEGER NOT NULL, `address` TEXT NOT NULL, `cityName` TEXT NOT NULL, `geoPoint` TEXT NOT NULL, `name` TEXT NOT NULL, `comment` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 with INSERT OR REPLACE keeps exactly one row holding the identity hash,
        // overwriting any earlier value.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd3ea1a1e4aa68ca9ad6766a2c886b267')")
      }

      // Only the three entity tables are dropped and room_master_table survives, so a following
      // createAllTables rebuilds the tables and rewrites the hash.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `addresses`")
        connection.execSQL("DROP TABLE IF EXISTS `rate_order_ignore`")
        connection.execSQL("DROP TABLE IF EXISTS `favourites`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open, so the tracker can report changes to the three tables made through
        // this connection.
        this@AppDatabase_Impl.internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Clears full-text-search sync triggers before any migration step touches the tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in the order addresses, rate_order_ignore, favourites and returns at the
      // first table whose expected layout differs from what is read from the file. The message
      // lists the Expected and Found layouts.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsAddresses: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are column name, SQL type, not-null flag, primary-key position (0 means
        // not in the key, 1 means first key column, as for id below) and default value (none
        // here).
        _columnsAddresses.put("geoPoint", TableInfo.Column("geoPoint", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAddresses.put("cityName", TableInfo.Column("cityName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAddresses.put("address", TableInfo.Column("address", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAddresses.put("comments", TableInfo.Column("comments", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAddresses.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Empty foreign-key and index sets mean the live table must also have none, as far as
        // TableInfo compares them, or validation fails.
        val _foreignKeysAddresses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAddresses: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAddresses: TableInfo = TableInfo("addresses", _columnsAddresses, _foreignKeysAddresses, _indicesAddresses)
        val _existingAddresses: TableInfo = read(connection, "addresses")
        if (!_infoAddresses.equals(_existingAddresses)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |addresses(ru.alrato.api.data.room.RoomAddress).
              | Expected:
              |""".trimMargin() + _infoAddresses + """
              |
              | Found:
              |""".trimMargin() + _existingAddresses)
        }
        val _columnsRateOrderIgnore: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRateOrderIgnore.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRateOrderIgnore.put("ignoreState", TableInfo.Column("ignoreState", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRateOrderIgnore: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRateOrderIgnore: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRateOrderIgnore: TableInfo = TableInfo("rate_order_ignore",
            _columnsRateOrderIgnore, _foreignKeysRateOrderIgnore, _indicesRateOrderIgnore)
        val _existingRateOrderIgnore: TableInfo = read(connection, "rate_order_ignore")
        if (!_infoRateOrderIgnore.equals(_existingRateOrderIgnore)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rate_order_ignore(ru.alrato.api.data.RateOrderIgnoreInfo).
              | Expected:
              |""".trimMargin() + _infoRateOrderIgnore + """
              |
              | Found:
              |""".trimMargin() + _existingRateOrderIgnore)
        }
        val _columnsFavourites: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavourites.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavourites.put("address", TableInfo.Column("address", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavourites.put("cityName", TableInfo.Column("cityName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavourites.put("geoPoint", TableInfo.Column("geoPoint", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavourites.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavourites.put("comment", TableInfo.Column("comment", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavourites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavourites: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavourites: TableInfo = TableInfo("favourites", _columnsFavourites,
            _foreignKeysFavourites, _indicesFavourites)
        val _existingFavourites: TableInfo = read(connection, "favourites")
        if (!_infoFavourites.equals(_existingFavourites)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |favourites(ru.alrato.api.data.room.RoomFavouriteAddress).
              | Expected:
              |""".trimMargin() + _infoFavourites + """
              |
              | Found:
              |""".trimMargin() + _existingFavourites)
        }
        // This is reached only after all three tables have matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // There are no full-text shadow tables or views, so both maps stay empty and only the three
    // named tables are tracked.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "addresses", "rate_order_ignore",
        "favourites")
  }

  public override fun clearAllTables() {
    // The false flag tells performClear that no foreign keys are involved, so it deletes the rows
    // of the three tables without handling foreign-key constraints first.
    super.performClear(false, "addresses", "rate_order_ignore", "favourites")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs, so Room can check
   * that they were supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AddressesDao::class, AddressesDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RateOrderDao::class, RateOrderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavouriteAddressDao::class, FavouriteAddressDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * An empty set means no auto-migration spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so moving from an older version depends entirely on migrations added
   * outside this class.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each call returns the same instance, built on the first call.
   */
  public override fun addressesDao(): AddressesDao = _addressesDao.value

  public override fun rateOrderDao(): RateOrderDao = _rateOrderDao.value

  public override fun favouriteAddressDao(): FavouriteAddressDao = _favouriteAddressDao.value
}
