package com.alrato.full.screens.order

// Default per-item value for lazy list items: always null.
object NullItemKey : (Any?) -> Nothing? {
    /**
     * Takes any item, including null, and never reads it.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
