/*
 * Upgrades version 5 to 6 by adding a comment column to the favourites table.
 */
package ru.alrato.api.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.evsania.database_module.migrations.creator.MigrationCreatorFactory
import ru.evsania.database_module.migrations.creator.MigrationDataType

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // addColumn returns the statement itself, so no createTable step or statement list is
        // involved.
        db.execSQL(
            MigrationCreatorFactory.create()
                .addColumn("favourites", "comment", MigrationDataType.String, false, "")
        )
    }
}
