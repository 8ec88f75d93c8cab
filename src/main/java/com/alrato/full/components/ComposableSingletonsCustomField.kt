/*
 * Holds one shared composable lambda that emits no UI.
 */
package com.alrato.full.components

import androidx.compose.runtime.Composable

internal val customFieldLambda: @Composable () -> Unit = {}
