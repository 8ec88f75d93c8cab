package ru.evsania.common_module.live

@Suppress("UndocumentedPublicFunction", "UndocumentedPublicClass")
open class MutableLiveList<T : Any>(items: List<T> = emptyList()) : LiveList<T>(items) {
    public override fun postValue(value: List<T>?) {
        super.postValue(value ?: emptyList())
    }

    fun clear() {
        postValue(emptyList())
    }

    /**
     * Protected, so outside writers must go through postValue.
     */
    protected override fun setValue(value: List<T>?) {
        super.setValue(value ?: emptyList())
    }

    /**
     * Appends to a copy, so the list already emitted is left unchanged.
     */
    operator fun plusAssign(other: T) {
        postValue(value.toMutableList().apply { add(other) })
    }
}
