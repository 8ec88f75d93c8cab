/*
 * Upgrades version 4 to 5 in two phases. First addresses is rebuilt from the builder's statement
 * list, then a new favourites table is created.
 */
package ru.alrato.api.room.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.evsania.database_module.migrations.creator.MigrationCreatorFactory
import ru.evsania.database_module.migrations.creator.MigrationDataType

val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The rebuild lists geoPoint, cityName, address and comments, keeping the comments column
        // added in MIGRATION_1_2.
        MigrationCreatorFactory.create()
            .addPrimary("id")
            .addStep("geoPoint", MigrationDataType.String, false)
            .addStep("cityName", MigrationDataType.String, false)
            .addStep("address", MigrationDataType.String, false)
            .addStep("comments", MigrationDataType.String, false)
            .createMigrateToNew("addresses")
            .forEach { step ->
                db.execSQL(step)
            }
        // This runs only after the addresses rebuild. Favourites starts from its own create() call
        // with id, address, cityName, geoPoint and name.
        db.execSQL(
            MigrationCreatorFactory.create()
                .addPrimary("id")
                .addStep("address", MigrationDataType.String, false)
                .addStep("cityName", MigrationDataType.String, false)
                .addStep("geoPoint", MigrationDataType.String, false)
                .addStep("name", MigrationDataType.String, false)
                .createTable("favourites")
        )
    }
}
