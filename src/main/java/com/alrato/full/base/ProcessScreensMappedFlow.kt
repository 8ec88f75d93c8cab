/*
 * Exposes an untyped Flow as a String Flow, wrapping each downstream collector in
 * ProcessScreensTokenCollector.
 */
package com.alrato.full.base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProcessScreensMappedFlow(private val flow: Flow<Any?>): Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(ProcessScreensTokenCollector(collector))
    }
}
