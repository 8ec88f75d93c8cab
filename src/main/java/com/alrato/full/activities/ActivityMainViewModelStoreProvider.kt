/*
 * Supplies the activity's ViewModelStore on demand, reading it only when invoked rather than at
 * construction.
 */
package com.alrato.full.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ActivityMainViewModelStoreProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
