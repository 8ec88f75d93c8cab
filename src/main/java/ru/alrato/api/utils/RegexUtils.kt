/*
 * Validates and cleans user input: a phone mask check, an email check, a check for meaningful
 * text, and removal of a bracketed district note from addresses. checkRegex accepts a match
 * anywhere in the input, while isValidEmail needs the whole string to match.
 */
package ru.alrato.api.utils

object RegexUtils {

    private val EMAIL_REGEX =
        "([a-zA-Z0-9\\+\\_\\%\\-\\+]|\\.\\w){1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+".toRegex()
    private val PHONE_REGEX = "^\\+7 \\(\\d{3}\\) \\d{3} \\d{2} \\d{2}\$".toRegex()
    private val ADDRESS_REGEX = "\\((Микрорайон|микрорайон|м-к|М-К|м-К).*\\)".toRegex()
    private val NOT_BLANK_REGEX = "(\\s|!|@|#|\\$|%|\\^|\\?|/|\\+|-)".toRegex()

    fun checkPhoneMask(input: String): Boolean{
        return checkRegex(input, PHONE_REGEX)
    }

    fun checkRegex(input: String, regex: Regex): Boolean {
        val result = regex.find(input)
        val resultString = result?.value ?: ""
        return resultString.isNotEmpty()
    }

    fun checkInputNN(input: String): Boolean {
        // Whitespace and the listed symbols are stripped first, so "+ -" yields false and " a "
        // yields true.
        return input.replace(NOT_BLANK_REGEX, "").isNotBlank()
    }

    fun correctAddress(address: String): String{
        return address.replace(ADDRESS_REGEX, "")
    }

    fun isValidEmail(address: String): Boolean{
        return address.matches(EMAIL_REGEX)
    }
}
