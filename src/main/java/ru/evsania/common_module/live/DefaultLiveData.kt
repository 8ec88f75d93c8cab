package ru.evsania.common_module.live

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

abstract class DefaultLiveData<T>(
    val defaultValue: T,
    items: T,
) : LiveData<T>(items) {
    /**
     * Observers and readers never see null; defaultValue stands in for it.
     */
    final override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) {
            observer.onChanged(it ?: defaultValue)
        }
    }

    final override fun getValue() = super.getValue() ?: defaultValue
}
