package ru.alrato.api.exceptions

/**
 * Thrown to end a flow without counting as a failure: the quality module's class of that name.
 */
typealias NormalExpression = ru.evsania.quality_module.exception.NormalExpression
