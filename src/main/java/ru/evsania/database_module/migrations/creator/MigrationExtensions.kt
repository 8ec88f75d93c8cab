package ru.evsania.database_module.migrations.creator

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Executes on this database at once instead of returning SQL. Never adds a DEFAULT clause.
 */
fun SupportSQLiteDatabase.addColumn(
    tableName: String,
    columnName: String,
    dataType: MigrationDataType,
    isNull: Boolean = true
) {
    val isNullString = if (isNull) "NULL" else "NOT NULL"
    execSQL("ALTER TABLE '$tableName' ADD COLUMN '$columnName' ${dataType.dataType} $isNullString")
}

/**
 * Always adds a nullable column.
 */
fun SupportSQLiteDatabase.addColumn(
    tableName: String,
    columnName: String,
    dataType: MigrationDataType,
) = addColumn(tableName, columnName, dataType, true)
