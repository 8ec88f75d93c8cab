/*
 * Maps a list index to the key that the supplied function computes for the element there.
 */
package com.alrato.full.screens.menu.favouriteaddresses

class ItemKeyLambda(private val key: (Any?) -> Any, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
