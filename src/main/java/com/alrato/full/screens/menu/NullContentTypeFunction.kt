/*
 * A content-type function that returns null for every item.
 */
package com.alrato.full.screens.menu

internal object NullContentTypeFunction : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
