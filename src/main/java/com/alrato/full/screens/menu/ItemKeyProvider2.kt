/*
 * Gives the key of items[index]; an index outside the list throws.
 */
package com.alrato.full.screens.menu

internal class ItemKeyProvider2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(items[index])
}
