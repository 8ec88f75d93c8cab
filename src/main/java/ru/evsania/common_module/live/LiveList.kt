/*
 * Read-only LiveData of lists that defaults to an empty list; contains checks the current value.
 */
package ru.evsania.common_module.live

@Suppress("UndocumentedPublicClass", "UndocumentedPublicFunction")
abstract class LiveList<T : Any>(items: List<T> = emptyList()) :
    DefaultLiveData<List<T>>(emptyList(), items) {
    operator fun contains(other: T) = value.contains(other)
}
