/*
 * Parameterless marker for classes and functions that is kept in compiled output but not visible
 * through reflection.
 */
package ru.evsania.common_module.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalApi
