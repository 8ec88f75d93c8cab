/*
 * Upgrades version 3 to 4 by rebuilding rate_order_ignore from a column list that names only id
 * and ignoreState.
 */
package ru.alrato.api.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.evsania.database_module.migrations.creator.MigrationCreatorFactory
import ru.evsania.database_module.migrations.creator.MigrationDataType

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // createMigrateToNew returns several statements, and they are run one at a time in order
        // because execSQL takes one statement per call.
        MigrationCreatorFactory.create()
            .addPrimary("id")
            .addStep("ignoreState", MigrationDataType.Int, false)
            .createMigrateToNew("rate_order_ignore")
            .forEach { step ->
                db.execSQL(step)
            }
    }
}
