/*
 * A LiveData that never hands out null. observe wraps each observer so that null values arrive as
 * defaultValue, and getValue makes the same swap. removeObserver maps the caller's observer back
 * to its stored wrapper, so removing it detaches what was actually registered.
 */
package ru.evsania.common_module.live

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

abstract class DefaultLiveData<T>(
    val defaultValue: T,
    items: T,
) : LiveData<T>(items) {
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    final override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = wrappers.getOrPut(observer) {
            Observer<T> { observer.onChanged(it ?: defaultValue) }
        }
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        // LiveData removes a destroyed owner's observer by passing the wrapper itself, which is
        // not a map key. Clearing entries by value keeps the map from holding on to it.
        if (wrapper === observer) wrappers.values.removeAll { it === observer }
        super.removeObserver(wrapper)
    }

    final override fun getValue() = super.getValue() ?: defaultValue
}
