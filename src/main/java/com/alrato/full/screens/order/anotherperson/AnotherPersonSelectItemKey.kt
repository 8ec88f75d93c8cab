/*
 * Maps a list index to a row key by applying the wrapped function to that contact.
 */
package com.alrato.full.screens.order.anotherperson

import ru.alrato.api.data.ContactData

class AnotherPersonSelectItemKey(private val key: (ContactData) -> Any,private val list: List<ContactData>) : (Int) -> Any {
    override operator fun invoke(index: Int) = key(list[index])
}
