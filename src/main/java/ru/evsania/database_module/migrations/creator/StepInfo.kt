/*
 * Holds one column added to the builder and renders it as a column definition inside CREATE TABLE.
 */
package ru.evsania.database_module.migrations.creator

internal data class StepInfo(
    val name: String,
    val type: MigrationDataType,
    val isNull: Boolean,
    val isPrimary: Boolean = false,
    val excludeFromAddPattern: Boolean = false,
    val defaultValue: Any? = null
) {
    /**
     * Создает строковое представление данной колонки.
     * @return ```'name' type [NOT NULL] [DEFAULT value]```
     */
    fun createInfo(): String {
        var query = "'$name' ${type.dataType}"
        // A primary column is always NOT NULL, even when isNull is true.
        query += if (isPrimary || !isNull) " NOT NULL" else ""
        // DEFAULT is written only for a NOT NULL column that has a default, and strings get
        // quotes; e.g. flag as Boolean with default 1 gives 'flag' INTEGER NOT NULL DEFAULT 1.
        if (!isNull && defaultValue != null) {
            val having = "${when (defaultValue) {
                is String -> " DEFAULT '$defaultValue'"
                else -> " DEFAULT $defaultValue"
            }}"
            query += having
        }
        return query
    }
}
