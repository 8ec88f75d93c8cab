/*
 * Yields the activity's default ViewModel factory whenever invoked, so it can serve as a deferred
 * factory supplier.
 */
package com.alrato.full.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class ActivityMainDefaultViewModelFactory(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
