/*
 * Marker annotation for classes and functions that carries an integer task id and is kept in
 * compiled output but not visible through reflection.
 */
package ru.evsania.common_module.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class BtTask(val taskId: Int)
