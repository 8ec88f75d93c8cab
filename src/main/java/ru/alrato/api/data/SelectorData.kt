/*
 * Holds three strings named as start, center and end split parts.
 */
package ru.alrato.api.data

data class SelectorData(
    val splitStart: String,
    val splitCenter: String,
    val splitEnd: String
)
