/*
 * Wraps a suspending block in a class instance that forwards the CoroutineScope to it unchanged.
 */
package com.alrato.full.base

import kotlinx.coroutines.CoroutineScope

internal class RunThreadLambda(private val block: suspend (CoroutineScope) -> Unit): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block(scope)
    }
}
