package ru.alrato.api.annotations

/**
 * Indicates more unstable class or function.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION
)
/**
 * Applies only to classes and functions; reflection cannot read it at runtime.
 */
annotation class Unstable
