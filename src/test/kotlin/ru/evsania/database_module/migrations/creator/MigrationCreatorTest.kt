/*
 * Executes the SQL built by MigrationCreatorFactory's creator on a SQLite database and reads the
 * tables back. It covers table rebuilds through createMigrateToNew, single columns through
 * addColumn (returned as SQL, or run directly on a SupportSQLiteDatabase) and createTable. Each
 * check looks at which columns and rows survive and which defaults fill them.
 */
package ru.evsania.database_module.migrations.creator

import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The statements of the Room migrations, run on a real SQLite database. */
@RunWith(RobolectricTestRunner::class)
class MigrationCreatorTest {

    /**
     * A database created with no path lives in memory only; each test instance gets a new one, and
     * it is closed after the test.
     */
    private val db = SQLiteDatabase.create(null)

    @After
    fun close() = db.close()

    /**
     * Returns every row as a list of column strings and keeps SQL NULL as null; the sequence ends
     * when the cursor has no next row, and use closes the cursor.
     */
    private fun rows(sql: String): List<List<String?>> = db.rawQuery(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
    }

    @Test
    fun rebuildKeepsTheListedColumnsAndTheirRows() {
        db.execSQL("CREATE TABLE rate_order_ignore (id INTEGER PRIMARY KEY, ignoreState INTEGER, orderId INTEGER)")
        db.execSQL("INSERT INTO rate_order_ignore VALUES (7, 1, 70), (8, 0, 80)")

        MigrationCreatorFactory.create()
            .addPrimary("id")
            .addStep("ignoreState", MigrationDataType.Int, false)
            .addStep("note", MigrationDataType.String, false, false, true, "none")
            .createMigrateToNew("rate_order_ignore")
            .forEach(db::execSQL)

        // Traced: row (7, 1, 70) becomes (7, 1, none), since the unlisted orderId is dropped and
        // the new note column takes its default.
        assertEquals(
            listOf(listOf("7", "1", "none"), listOf("8", "0", "none")),
            rows("SELECT * FROM rate_order_ignore ORDER BY id")
        )
        // The temporary table used during the rebuild must be gone afterwards.
        assertEquals(listOf(listOf("0")), rows("SELECT count(*) FROM sqlite_master WHERE name = 'rate_order_ignore_tmp'"))
    }

    @Test
    fun rebuildWithNothingToCopyKeepsTheOldRows() {
        db.execSQL("CREATE TABLE rate_order_ignore (id INTEGER PRIMARY KEY, ignoreState INTEGER)")
        db.execSQL("INSERT INTO rate_order_ignore VALUES (7, 1)")

        MigrationCreatorFactory.create()
            .addStep("id", MigrationDataType.Int, false, true, true, 0)
            .createMigrateToNew("rate_order_ignore")
            .forEach(db::execSQL)

        // With no addPrimary, the statements leave the table as it was, including the unlisted
        // ignoreState column.
        assertEquals(listOf(listOf("7", "1")), rows("SELECT * FROM rate_order_ignore"))
    }

    @Test
    fun addedNotNullColumnFillsExistingRowsWithItsDefault() {
        db.execSQL("CREATE TABLE favourites (id INTEGER PRIMARY KEY)")
        db.execSQL("INSERT INTO favourites VALUES (1)")
        val creator = MigrationCreatorFactory.create()

        db.execSQL(creator.addColumn("favourites", "comment", MigrationDataType.String, false, "-"))
        db.execSQL(creator.addColumn("favourites", "cityName", MigrationDataType.String, true))
        db.execSQL(creator.addColumn("favourites", "rating", MigrationDataType.Int, false))
        db.execSQL(creator.addColumn("favourites", "note", MigrationDataType.TEXT, false))

        // Existing row 1 gets the given default "-", null in the nullable column, 0 in the NOT
        // NULL Int and an empty string in the NOT NULL TEXT that has no default.
        assertEquals(listOf(listOf("1", "-", null, "0", "")), rows("SELECT * FROM favourites"))
        // An explicit null default on a NOT NULL column is refused while the SQL is built, before
        // any statement runs.
        assertThrows(IllegalArgumentException::class.java) {
            creator.addColumn("favourites", "name", MigrationDataType.String, false, null)
        }
    }

    @Test
    fun columnAddedAtOnceAsNotNullFillsExistingRows() {
        val support = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    // The test creates its own table, so the open helper's callbacks do nothing.
                    override fun onCreate(db: SupportSQLiteDatabase) = Unit
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                }).build()
        ).writableDatabase
        support.execSQL("CREATE TABLE favourites (id INTEGER PRIMARY KEY)")
        support.execSQL("INSERT INTO favourites VALUES (1)")

        // This addColumn runs the statement itself; a NOT NULL String with no default fills
        // existing rows with an empty string.
        support.addColumn("favourites", "comment", MigrationDataType.String, false)

        support.query("SELECT comment FROM favourites").use { it.moveToFirst(); assertEquals("", it.getString(0)) }
    }

    @Test
    fun tableNeedsExactlyOnePrimaryKey() {
        // createTable returns an empty string when there is no primary key or more than one.
        assertEquals("", MigrationCreatorFactory.create().addStep("a", MigrationDataType.Int, true).createTable("t"))
        assertEquals(
            "",
            MigrationCreatorFactory.create().addPrimary("a").addPrimary("b").createTable("t")
        )
        // addPrimary gives an INTEGER NOT NULL column, and a nullable Double step becomes REAL.
        assertEquals(
            "CREATE TABLE IF NOT EXISTS 't' ('a' INTEGER NOT NULL, 'b' REAL, PRIMARY KEY('a'))",
            MigrationCreatorFactory.create().addPrimary("a").addStep("b", MigrationDataType.Double, true).createTable("t")
        )
    }
}
