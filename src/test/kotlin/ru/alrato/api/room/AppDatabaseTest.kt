/*
 * Exercises the Room database through AppDatabase.getDatabase and its DAOs: address and favourite
 * rows are added, found and removed, the rate-order flow must emit after each change, and a
 * hand-made version-1 file must migrate with its rows. Queries run on Dispatchers.IO through io.
 * After each test, forgetDatabase closes and clears the singleton and deletes the file, so every
 * test opens a new database.
 */
package ru.alrato.api.room

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.RateOrderIgnoreInfo
import ru.alrato.api.data.room.RoomAddress
import ru.alrato.api.data.room.RoomFavouriteAddress

/** The app's Room database, opened as the repositories open it, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    // Off the main thread, as the repositories run the blocking queries.
    private fun <T> io(block: suspend CoroutineScope.() -> T): T = runBlocking(Dispatchers.IO, block)

    @After
    fun forgetDatabase() {
        // INSTANCE is private, hence reflection; left set, the next test would get the closed
        // database.
        val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as AppDatabase?)?.close()
        instance.set(null, null)
        // database.db is also the file the migration test writes by hand.
        context.deleteDatabase("database.db")
    }

    @Test
    fun addressesAreFoundByPointAndRemoved() = io {
        val dao = AppDatabase.getDatabase(context).addressesDao()
        val home = RoomAddress(GeoPoint(55.75f, 37.61f).toRoomData(), "Москва", "Тверская, 1", listOf("подъезд 2", "код 15"))
        dao.insert(home)
        dao.insert(RoomAddress(GeoPoint(59.93f, 30.33f).toRoomData(), "СПб", "Невский, 2", listOf()))

        // Autoincrement numbers an empty table's rows from 1.
        assertEquals(listOf(1L, 2L), dao.getAll().map { it.id })
        val found = dao.getByPoint(GeoPoint(55.75f, 37.61f))!!
        assertEquals(home, found)
        // No row has this point, given in the string form getByPoint also accepts.
        assertNull(dao.getByPoint("0.0&0.0"))

        dao.remove(found)
        assertEquals(listOf("Невский, 2"), dao.getAll().map { it.address })
        dao.removeAll()
        assertEquals(emptyList<RoomAddress>(), dao.getAll())
    }

    @Test
    fun favouritesAreFoundByNameAndRemoved() = io {
        val dao = AppDatabase.getDatabase(context).favouriteAddressDao()
        val work = RoomFavouriteAddress(3, "Тверская, 1", "Москва", "55.75&37.61", "Работа", "3 этаж")
        dao.insert(work)
        dao.insert(RoomFavouriteAddress(4, "Невский, 2", "СПб", "59.93&30.33", "Дом", ""))

        assertEquals(work, dao.getByName("Работа"))
        assertNull(dao.getByName("Дача"))

        dao.remove(work)
        assertEquals(listOf(4), dao.getAll().map { it.id })
        dao.removeAll()
        assertEquals(emptyList<RoomFavouriteAddress>(), dao.getAll())
    }

    @Test
    fun rateOrderFlowEmitsAfterEachChange() = io {
        val dao = AppDatabase.getDatabase(context).rateOrderDao()
        val emitted = Channel<List<RateOrderIgnoreInfo>>(Channel.UNLIMITED)
        // Collects in the io scope into an unlimited channel, so no emission is lost between
        // checks.
        val collector = launch { dao.getAllFlow().collect(emitted::send) }
        // Fails the test if the flow does not emit within 5 000 ms.
        suspend fun next() = withTimeout(5_000) { emitted.receive() }
        val opened = RateOrderIgnoreInfo(42, RateOrderIgnoreInfo.IGNORE_OPENED)

        // Collecting emits the current, empty table first.
        assertEquals(emptyList<RateOrderIgnoreInfo>(), next())
        dao.insert(opened)
        assertEquals(listOf(opened), next())
        assertEquals(opened, dao.getByOrderId(42))
        assertNull(dao.getByOrderId(7))
        dao.remove(opened)
        assertEquals(emptyList<RateOrderIgnoreInfo>(), next())
        dao.insert(opened)
        assertEquals(listOf(opened), next())
        dao.removeAll()
        assertEquals(emptyList<RateOrderIgnoreInfo>(), next())
        assertEquals(emptyList<RateOrderIgnoreInfo>(), dao.getAll())
        // Without this cancel, runBlocking would wait on the endless collection.
        collector.cancel()
    }

    @Test
    fun versionOneFileIsMigratedWithItsRows() = io {
        // Placed where Room looks for it; its directory may not exist yet.
        val file = context.getDatabasePath("database.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `addresses` (`geoPoint` TEXT NOT NULL, `cityName` TEXT NOT NULL, `address` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            old.execSQL("INSERT INTO room_master_table VALUES (42, 'version-1')")
            old.execSQL("INSERT INTO addresses VALUES ('55.75&37.61', 'Москва', 'Тверская, 1', 5), ('59.93&30.33', 'СПб', 'Невский, 2', 9)")
            // This is SQLite's user_version, which Room reads as the version to migrate from.
            old.version = 1
        }

        // The first query opens the file: Room runs 1→6 and validates all three tables, or throws.
        val dao = AppDatabase.getDatabase(context).addressesDao()

        val addresses = dao.getAll()
        assertEquals(listOf(5L, 9L), addresses.map { it.id })
        assertEquals(listOf("Тверская, 1", "Невский, 2"), addresses.map { it.address })
        // Version 1 had no comments column, so each old row gets an empty list.
        assertEquals(listOf(emptyList<String>(), emptyList()), addresses.map { it.comments })
        // The rebuilt table still numbers new rows itself.
        dao.insert(RoomAddress("1.0&2.0", "Тула", "Ленина, 3", listOf()))
        // AUTOINCREMENT continues above the highest old id, 9.
        assertEquals(10L, dao.getByPoint("1.0&2.0")!!.id)
    }
}
