/*
 * Turns an index into the content type of items[index]; the index must be within the list.
 */
package com.alrato.full.screens.menu

internal class ItemContentTypeProvider2(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
