/*
 * Upgrades the schema from version 1 to 2 by adding a non-null comments column to addresses, with
 * a default for existing rows.
 */
package ru.alrato.api.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE 'addresses' ADD COLUMN 'comments' TEXT NOT NULL DEFAULT ''")
    }
}
