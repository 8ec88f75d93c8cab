/*
 * Builds SQLite statements from a list of columns that the addStep overloads append in call order.
 * The list is never cleared, so every later createTable, createCopyFromTo or createMigrateToNew on
 * the same instance sees all columns added so far. createMigrateToNew chains createTable,
 * createCopyFromTo, createDropTable and createRename into one rebuild. Builders that cannot render
 * their input return an empty string, while the drop and addColumn builders throw. Instances come
 * from create(), since the constructor is private.
 */
package ru.evsania.database_module.migrations.creator

internal class MigrationCreatorFactory
private constructor() : MigrationCreator {

    // Columns in the order they were added; createTable and createCopyFromTo emit them in this
    // order, and two steps with the same name stay as two entries.
    private val _steps = mutableListOf<StepInfo>()

    // The key column is INTEGER and NOT NULL; calling this twice leaves two primary columns, and
    // createTable then returns an empty string.
    override fun addPrimary(name: String) =
        addStep(name, MigrationDataType.Int, isNull = false, isPrimary = true)

    override fun addStep(
        name: String,
        type: MigrationDataType,
        isNull: Boolean,
        isPrimary: Boolean
    ): MigrationCreator = this.apply {
        // A blank name is dropped without error and the builder is still returned, so the chain
        // goes on with one column fewer.
        if (name.isBlank()) return@apply
        val info = StepInfo(
            name = name,
            isNull = isNull,
            type = type,
            isPrimary = isPrimary
        )
        _steps.add(info)
    }

    override fun addStep(
        name: String,
        type: MigrationDataType,
        isNull: Boolean
    ): MigrationCreator =
        addStep(name, type, isNull, false)

    override fun addStep(
        name: String,
        type: MigrationDataType,
        isNull: Boolean,
        isPrimary: Boolean,
        defaultValue: Any
    ): MigrationCreator = this.apply {
        // Unlike the four-argument overload, this keeps defaultValue, but StepInfo.createInfo
        // writes it only for a column that is NOT NULL.
        if (name.isBlank()) return@apply
        val info = StepInfo(
            name = name,
            isNull = isNull,
            type = type,
            isPrimary = isPrimary,
            defaultValue = defaultValue
        )
        _steps.add(info)
    }

    override fun addStep(
        name: String,
        type: MigrationDataType,
        isNull: Boolean,
        isPrimary: Boolean,
        excludeFromAddPattern: Boolean,
        defaultValue: Any
    ): MigrationCreator = this.apply {
        // excludeFromAddPattern keeps the column in CREATE TABLE but leaves it out of the INSERT
        // ... SELECT lists, so copied rows get that column's DEFAULT or NULL.
        if (name.isBlank()) return@apply
        val info = StepInfo(
            name = name,
            isNull = isNull,
            type = type,
            isPrimary = isPrimary,
            defaultValue = defaultValue,
            excludeFromAddPattern = excludeFromAddPattern
        )
        _steps.add(info)
    }

    // Rebuilds the table in four steps: create <name>_tmp, copy the data, drop the old table, then
    // rename tmp back. The copy needs the old table, and the rename needs it gone first. When the
    // create or the copy is blank, the list is empty, so the old table and its rows stay.
    override fun createMigrateToNew(tableName: String): List<String> {

        val queries = mutableListOf<String>()

        // The temporary name is the table name plus a suffix, e.g. orders becomes orders_tmp;
        // because createTable uses IF NOT EXISTS, an orders_tmp that already exists is kept and
        // the copy goes into it.
        val newTableName = "${tableName}_tmp"

        val createTable = createTable(newTableName)
        if (createTable.isNotBlank())
            queries.add(createTable)

        val copyFromTo = createCopyFromTo(tableName, newTableName)
        // createTable is checked again here because a blank create was only skipped above, yet it
        // must still abort the whole rebuild.
        if (createTable.isBlank() || copyFromTo.isBlank())
            return emptyList()
        queries.add(copyFromTo)

        // By this point tableName is not blank, since the copy check requires it, so the drop and
        // the rename always produce text and the list ends with four entries.
        val drop = createDropTable(tableName)
        if (drop.isNotBlank())
            queries.add(drop)

        val rename = createRename(newTableName, tableName)
        if (rename.isNotBlank())
            queries.add(rename)

        return queries
    }
    // This throws on a blank name, where createRename returns an empty string instead; the name
    // goes in without quotes.
    override fun createDropTable(tableName: String): String {
        if (tableName.isBlank())
            throw IllegalArgumentException("Table name is blank")
        return "DROP TABLE $tableName"
    }

    override fun createDropTableIfExists(tableName: String): String {
        if (tableName.isBlank())
            throw IllegalArgumentException("Table name is blank")
        return "DROP TABLE IF EXISTS $tableName"
    }

    override fun createRename(fromTable: String, toTable: String): String {
        if (fromTable.isBlank() || toTable.isBlank())
            return ""

        return "ALTER TABLE $fromTable RENAME TO $toTable"
    }

    override fun createCopyFromTo(
        fromTable: String,
        toTable: String
    ): String {
        if (fromTable.isBlank() || toTable.isBlank())
            return ""

        if (_steps.isEmpty())
            return ""

        // Both lists come from the same filter over _steps, so the source and target columns pair
        // up by position; e.g. id and name plus an excluded note give INSERT INTO t_tmp(id, name)
        // SELECT id, name FROM t.
        val fromStringBuilder = _steps
            .filter { !it.excludeFromAddPattern }
            .joinToString { it.name }
        // This is blank when every column is excluded, and createMigrateToNew then returns an
        // empty list.
        if (fromStringBuilder.isBlank())
            return ""

        val toStringBuilder = _steps
            .filter { !it.excludeFromAddPattern }
            .joinToString { it.name }
        if (toStringBuilder.isBlank())
            return ""

        return "INSERT INTO $toTable($fromStringBuilder) SELECT $toStringBuilder FROM $fromTable"
    }

    override fun createTable(tableName: String): String {
        // Exactly one column must be primary; having none, or two or more, gives an empty string
        // rather than an error.
        val primaryKeys = _steps.filter { it.isPrimary }
        if (primaryKeys.isEmpty()) return ""
        if (primaryKeys.size >= 2) return ""

        val primaryKey = primaryKeys.first()

        val tableNameQuery = "CREATE TABLE IF NOT EXISTS '$tableName'"
        // Every column appears here in the order it was added, including those excluded from the
        // copy.
        val columns = _steps.joinToString { it.createInfo() }
        val primaryKeyQuery = "PRIMARY KEY('${primaryKey.name}')"

        return "$tableNameQuery ($columns, $primaryKeyQuery)"
    }

    override fun addColumn(
        tableName: String,
        columnName: String,
        type: MigrationDataType,
        isNull: Boolean
    ): String = addColumn(tableName, columnName, type, isNull, if (type.dataType == "TEXT") "" else 0)

    override fun addColumn(
        tableName: String,
        columnName: String,
        type: MigrationDataType,
        isNull: Boolean,
        defaultValue: Any?,
    ): String {
        if (tableName.isBlank())
            throw IllegalArgumentException("Table name must be not blank")
        if (columnName.isBlank())
            throw IllegalArgumentException("column name must be not blank")

        val dataType = type.dataType.toString()
        // A nullable column gets no DEFAULT, and a NOT NULL column needs one, so a null default
        // throws; e.g. ('users', 'age', Int, false, 0) gives ALTER TABLE 'users' ADD COLUMN 'age'
        // INTEGER NOT NULL DEFAULT 0.
        val tail = if (isNull) {
            "$dataType NULL"
        } else {
            val default = defaultValue ?: throw IllegalArgumentException("Default must be not null")
            // Only TEXT defaults are wrapped in single quotes; other values are written by their
            // toString, e.g. 2.5 becomes DEFAULT 2.5.
            val defaultValueString = if (type.dataType == "TEXT") " '$default'" else " $default"
            "$dataType NOT NULL DEFAULT$defaultValueString"
        }
        return "ALTER TABLE '$tableName' ADD COLUMN '$columnName' $tail"
    }

    companion object {
        /**
         * Создание фабрики.
         */
        @JvmStatic
        fun create(): MigrationCreator = MigrationCreatorFactory()
    }
}
