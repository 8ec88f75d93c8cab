package com.alrato.full.screens.menu.favouriteaddresses

/**
 * Any item, including null, maps to null, and the item is never read.
 */
object NullContentTypeLambda : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        // Every item gets no content type
        return null
    }
}
