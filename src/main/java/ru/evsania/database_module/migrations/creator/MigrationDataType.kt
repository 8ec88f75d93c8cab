/*
 * Names map to one of three SQLite column types, several names sharing one.
 */
package ru.evsania.database_module.migrations.creator

enum class MigrationDataType(val dataType: CharSequence) {
    Int("INTEGER"),
    Boolean("INTEGER"),
    String("TEXT"),
    TEXT("TEXT"),
    INTEGER("INTEGER"),
    Double("REAL"),
    Float("REAL")
}
