/*
 * Holds a contact's name and phone and matches search text against either. On construction the
 * phone is passed through unparsePhone, then rebuilt with parsePhone using the "+7" prefix, and
 * two invariant-unparsed variants with the "8" and "+7" prefixes are kept privately. getNameStr
 * builds a display label, and checkContract searches the name and both phone variants.
 */
package ru.alrato.api.data

import java.util.Locale
import ru.alrato.api.parsePhone
import ru.alrato.api.unparsePhone
import ru.alrato.api.unparsePhoneInvariant

data class ContactData(
    var name: String?,
    var phone: String?
) {
    private var anotherPhone7 = ""
    private var anotherPhone8 = ""
    /**
     * Declared above the init block so it is already set when init reads it; property initializers
     * and init blocks run in source order.
     */
    private var unparsedPhone = phone?.let { unparsePhone(it) } ?: ""

    /**
     * The phone variants are computed only here, so assigning phone later does not change what
     * checkContract matches.
     */
    init {
        phone = parsePhone(unparsedPhone, "+7").toString()
        anotherPhone8 = parsePhone(unparsedPhone, "8").toString().unparsePhoneInvariant()
        anotherPhone7 = parsePhone(unparsedPhone, "+7").toString().unparsePhoneInvariant()
    }

    /**
     * Name and phone joined by a space, whichever of them is not blank, or [defaultValue]
     */
    fun getNameStr(defaultValue: String = ""): String {
        val name = name ?: ""
        val phone = phone ?: ""
        if (name.isNotBlank()) {
            if (phone.isNotBlank())
                return "$name $phone"
            return name
        }
        if (phone.isNotBlank())
            return phone
        return defaultValue
    }

    fun checkContract(input: String): Boolean {
        // The input gets the same invariant unparsing and lowercasing as the name, so both sides
        // are compared in one form.
        val inputUnparsedLc = input.unparsePhoneInvariant().lowercase(Locale.ROOT)
        val normalizedName =
            name?.lowercase(Locale.ROOT)?.unparsePhoneInvariant() ?: ""
        // Find by name
        if (normalizedName.contains(inputUnparsedLc))
            return true
        // Find by similar phone number
        if (
            anotherPhone7.contains(inputUnparsedLc) ||
            anotherPhone8.contains(inputUnparsedLc)
        )
            return true
        return false
    }
}
