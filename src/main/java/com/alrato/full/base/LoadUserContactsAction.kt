/*
 * Replaces the contents of the shared Variables.instance.USER_CONTACTS with the given list; an
 * empty list leaves it empty.
 */
package com.alrato.full.base

import com.alrato.full.prefs.Variables
import ru.alrato.api.data.ContactData

internal class LoadUserContactsAction {
    suspend fun execute(
        data: List<ContactData>
    ) {
        val vars = Variables.instance
        vars.USER_CONTACTS.clear()
        vars.USER_CONTACTS.addAll(data)
    }
}
