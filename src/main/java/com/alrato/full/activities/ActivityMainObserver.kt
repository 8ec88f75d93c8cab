/*
 * Adapts a function into a LiveData Observer that passes every changed value to it.
 */
package com.alrato.full.activities

import androidx.lifecycle.Observer

private class ActivityMainObserver<T : Any?>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        return function(value)
    }

}
