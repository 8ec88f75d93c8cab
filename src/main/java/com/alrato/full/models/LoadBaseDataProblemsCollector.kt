/*
 * Collects support-problem responses into the shared ApiVariables.problemsList, replacing its
 * contents on each emitted value.
 */
package com.alrato.full.models

import kotlinx.coroutines.flow.FlowCollector

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.support.SupportProblem
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.ExceptionCatcher

internal object LoadBaseDataProblemsCollector : FlowCollector<BaseRespond<List<SupportProblem>?>> {

    override suspend fun emit(value: BaseRespond<List<SupportProblem>?>) {
        // A null result is treated as empty, so the list gets cleared.
        val problemsList = value.result ?: emptyList()
        try {
            ApiVariables.problemsList.clear()
        }catch (e: Exception){
            ExceptionCatcher.print(e)
        }
        ApiVariables.problemsList.addAll(problemsList)
    }
}
