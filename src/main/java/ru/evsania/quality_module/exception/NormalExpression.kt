package ru.evsania.quality_module.exception

/**
 * Не является ошибкой - игнорируется.
 */
open class NormalExpression : RuntimeException("Ignore this exception")
