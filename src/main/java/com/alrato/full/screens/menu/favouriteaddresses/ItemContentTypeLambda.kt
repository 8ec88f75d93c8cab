/*
 * Maps a list index to the content type that the supplied function returns for the element at that
 * position.
 */
package com.alrato.full.screens.menu.favouriteaddresses

class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
