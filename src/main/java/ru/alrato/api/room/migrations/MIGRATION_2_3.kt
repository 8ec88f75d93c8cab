/*
 * Upgrades the schema from version 2 to 3 by creating the rate_order_ignore table from a chained
 * builder.
 */
package ru.alrato.api.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.evsania.database_module.migrations.creator.MigrationCreatorFactory
import ru.evsania.database_module.migrations.creator.MigrationDataType

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // createTable ends the chain and returns the single statement that execSQL runs.
        db.execSQL(
            MigrationCreatorFactory.create()
                .addPrimary("id")
                .addStep("orderId", MigrationDataType.Int, false)
                .addStep("ignoreState", MigrationDataType.Int, false)
                .createTable("rate_order_ignore")
        )
    }
}
