/*
 * Maps each supported HTTP request method to its uppercase wire name.
 */
package ru.evsania.common_module.data.enums

enum class RequestMethod(val value: String) {
    Get(value = "GET"),
    Post(value = "POST"),
    Delete(value = "DELETE")
}
