package ru.evsania.database_module.migrations.creator

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Executes on this database at once instead of returning SQL. A NOT NULL column gets the default
 * '' or 0, which SQLite needs for the rows already there.
 */
fun SupportSQLiteDatabase.addColumn(
    tableName: String,
    columnName: String,
    dataType: MigrationDataType,
    isNull: Boolean = true
) {
    execSQL(MigrationCreatorFactory.create().addColumn(tableName, columnName, dataType, isNull))
}

/**
 * Always adds a nullable column.
 */
fun SupportSQLiteDatabase.addColumn(
    tableName: String,
    columnName: String,
    dataType: MigrationDataType,
) = addColumn(tableName, columnName, dataType, true)
