/*
 * Holds an empty composable lambda that renders nothing when invoked.
 */
package com.alrato.full.screens.orderhistory

import androidx.compose.runtime.Composable

internal val historyOrderHistoryLambda: @Composable () -> Unit =
    { ->  // No-op
    }
