/*
 * An internal enum with two constants, Start and End, in that order.
 */
package com.alrato.full.components.main_search

internal enum class DragAnchors {
    Start,
    End
}
