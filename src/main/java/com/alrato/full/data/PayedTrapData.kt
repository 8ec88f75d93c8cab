/*
 * Pairs an integer index with a selection flag as an immutable value.
 */
package com.alrato.full.data

data class PayedTrapData(
        val index: Int,
        val isSelected: Boolean
)
