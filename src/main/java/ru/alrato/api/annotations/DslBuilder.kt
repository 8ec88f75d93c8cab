/*
 * Marker annotation for functions, kept in the compiled class files.
 */
package ru.alrato.api.annotations

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class DslBuilder
