/*
 * Holds seven lambdas with identical bodies, each a composable that emits one 16 dp tall Spacer.
 * Being properties of an object, each lambda is created once and the same instance is returned on
 * every access.
 */
package com.alrato.full.screens.appconfig

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Spacer items used between the entries of the app config list
object ComposableSingletons {
    /**
     * The LazyItemScope receiver matches the content type a lazy list expects for an item, though
     * the body never uses the scope.
     */
    internal val lambda1: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
    internal val lambda2: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
    internal val lambda3: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
    internal val lambda4: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
    internal val lambda5: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
    internal val lambda6: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
    internal val lambda7: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }
}
