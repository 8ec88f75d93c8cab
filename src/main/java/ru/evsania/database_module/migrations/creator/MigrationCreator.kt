package ru.evsania.database_module.migrations.creator

/**
 * Класс для генерации SQL-запросов, используемых во время миграции.
 *
 * ### Пример использования:
 *
 * ```
 *  val migration = MigrationCreatorFactory.create()
 *      .addPrimary("someId")
 *      .addStep("someName", MigrationDataType.String, true)
 *
 * val query = migration.createTable("testTable")
 * // Результат: CREATE TABLE IF NOT EXISTS 'testTable' ('someId' INTEGER NOT NULL, 'someName' TEXT, PRIMARY KEY('someId'))
 * ```
 *
 */
 interface MigrationCreator {

    /**
     * У таблицы может быть только один первичный ключ,
     * поэтому будет добавлена проверка на этот случай.
     *
     * Данный метод предназначен для добавления первичного ключа
     * как просто ```INTEGER```.
     *
     * @param name Имя колонки
     */
    fun addPrimary(name: String)
            : MigrationCreator

    /**
     * Добавляет шаг в миграцию.
     * @param name - имя колонки.
     * @param type - тип данных для колонки.
     * @param isNull - допустимые значения в колонке.
     */
    fun addStep(name: String, type: MigrationDataType, isNull: Boolean)
            : MigrationCreator

    /**
     * Добавляет шаг в миграцию, но дополнительно указывает тип ключа.
     * @param name - имя колонки.
     * @param type - тип данных для колонки.
     * @param isNull - допустимые значения в колонке.
     * @param isPrimary - признак, является ли данная колонка первичным ключом.
     */
    fun addStep(
        name: String,
        type: MigrationDataType,
        isNull: Boolean,
        isPrimary: Boolean
    ): MigrationCreator

    /**
     * Добавляет шаг в миграцию, но дополнительно указывает тип ключа и значение по-умолчанию.
     * @param name - имя колонки.
     * @param type - тип данных для колонки.
     * @param isPrimary - признак, является ли данная колонка первичным ключом.
     * @param defaultValue - значение по умолчанию.
     */
    fun addStep(
        name: String,
        type: MigrationDataType,
        isNull: Boolean,
        isPrimary: Boolean,
        defaultValue: Any
    ): MigrationCreator

    /**
     * Добавляет шаг в миграцию, но дополнительно указывает тип ключа, исключение из паттерна и значение по умолчание.
     * @param name - имя колонки.
     * @param type - тип данных для колонки.
     * @param isNull - допустимые значения в колонке.
     * @param isPrimary - признак, является ли данная колонка первичным ключом.
     * @param excludeFromAddPattern - исключить данную колонку из паттерна добавления
     * @param defaultValue - значение по умолчанию.
     */
    fun addStep(
        name: String,
        type: MigrationDataType,
        isNull: Boolean,
        isPrimary: Boolean,
        excludeFromAddPattern: Boolean,
        defaultValue: Any
    ): MigrationCreator

    /**
     * Создает новую таблицу, используя все добавленные колонки.
     */
    fun createTable(tableName: String): String

    /**
     * Создает команду DROP TABLE для удаления таблицы.
     * @param tableName  - имя удаляемой таблицы.
     */
    fun createDropTable(tableName: String): String

    /**
     * Создает команду DROP TABLE для удаления таблицы, если существует таблица с именем tableName.
     * @param tableName  - имя удаляемой таблицы.
     */
    fun createDropTableIfExists(tableName: String): String

    /**
     * Создает новую таблицу, используя все добавленные колонки, а затем
     * копирует в новые и удаляет старые таблицы.
     * @param tableName - имя таблицы.
     */
    fun createMigrateToNew(tableName: String): List<String>

    /**
     * Переименовывает таблицу
     * @param fromTable - таблица, которую переименовывают
     * @param toTable - имя таблицы, на которое нужно переименовать
     */
    fun createRename(fromTable: String, toTable: String): String

    /**
     * Копирует данные из таблицы ```fromTable``` в таблицу ```toTable```,
     * перенося только добавленные колонки, не исключённые из паттерна добавления.
     * @param fromTable - имя таблицы, данные которой будут перенесены.
     * @param toTable - имя таблицы, в которую будут перенесены данные.
     */
    fun createCopyFromTo(fromTable: String, toTable: String): String

    /**
     * Добавляет колонку в таблицу.
     * @param tableName - имя таблицы.
     * @param columnName - имя колонки.
     * @param type - тип данных.
     * @param isNull - поле является nullable.
     */
    fun addColumn(
        tableName: String,
        columnName: String,
        type: MigrationDataType,
        isNull: Boolean
    ): String

    /**
     * Добавляет колонку в таблицу.
     * @param tableName - имя таблицы.
     * @param columnName - имя колонки.
     * @param type - тип данных.
     * @param isNull - поле является nullable.
     * @param defaultValue - значение по умолчанию.
     */
    fun addColumn(
        tableName: String,
        columnName: String,
        type: MigrationDataType,
        isNull: Boolean,
        defaultValue: Any?
    ): String
}
