/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package com.alrato.full.screens.order

class ItemContentTypeLookup(
    private val contentType: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return contentType(items[p1])
    }
}
