/*
 * Mutable form of DefaultLiveData whose setters replace a null with defaultValue before storing
 * it, so null is stored only if defaultValue is null.
 */
package ru.evsania.common_module.live

@Suppress("detekt:UndocumentedPublicFunction", "detekt:UndocumentedPublicClass")
open class DefaultMutableLiveData<T>(
    defaultValue: T,
    items: T = defaultValue,
) : DefaultLiveData<T>(defaultValue, items) {
    public override fun postValue(value: T?) {
        super.postValue(value ?: defaultValue)
    }

    public override fun setValue(value: T?) {
        super.setValue(value ?: defaultValue)
    }

    /**
     * Posts rather than sets, so it can be called off the main thread, and the reset lands later.
     */
    fun clear() {
        postValue(defaultValue)
    }
}
