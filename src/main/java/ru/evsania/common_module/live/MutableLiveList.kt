/*
 * Keeps the latest posted list in a field because postValue updates value only later, on the main
 * thread. plusAssign appends to that latest list, so several posts in a row don't drop elements.
 */
package ru.evsania.common_module.live

@Suppress("UndocumentedPublicFunction", "UndocumentedPublicClass")
open class MutableLiveList<T : Any>(items: List<T> = emptyList()) : LiveList<T>(items) {
    @Volatile
    private var latest: List<T>? = null

    @Synchronized
    public override fun postValue(value: List<T>?) {
        val list = value ?: emptyList()
        latest = list
        super.postValue(list)
    }

    fun clear() {
        postValue(emptyList())
    }

    protected override fun setValue(value: List<T>?) {
        val list = value ?: emptyList()
        latest = list
        super.setValue(list)
    }

    @Synchronized
    operator fun plusAssign(other: T) {
        // Example: after posting [a], += b before dispatch sees latest as [a] and posts [a, b],
        // not [b].
        postValue((latest ?: value).toMutableList().apply { add(other) })
    }
}
