/*
 * Maps a list index to a content type by applying the wrapped function to that contact.
 */
package com.alrato.full.screens.order.anotherperson

import ru.alrato.api.data.ContactData

class AnotherPersonSelectItemContentType(private val contentType: (Any?) -> Any?,private val list: List<ContactData>) : (Int) -> Any? {
    override operator fun invoke(index: Int) = contentType(list[index])
}
