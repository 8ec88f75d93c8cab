/*
 * Supplies ViewModel creation extras: the producer's result when a producer is given, otherwise
 * the activity's default extras.
 */
package com.alrato.full.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityMainCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }

}
