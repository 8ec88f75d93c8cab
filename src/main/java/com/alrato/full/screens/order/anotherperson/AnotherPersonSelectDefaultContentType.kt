/*
 * Content-type function that returns null for every item.
 */
package com.alrato.full.screens.order.anotherperson

object AnotherPersonSelectDefaultContentType : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? {
        return null
    }
}
