/*
 * Collects FAQ responses into the shared ApiVariables.questions list, replacing its contents on
 * each emitted value.
 */
package com.alrato.full.models

import kotlinx.coroutines.flow.FlowCollector

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.support.FaqData
import ru.alrato.api.prefs.ApiVariables

internal object LoadBaseDataFaqCollector : FlowCollector<BaseRespond<List<FaqData>?>> {

    override suspend fun emit(value: BaseRespond<List<FaqData>?>) {
        // A null result clears the shared list instead of keeping the old questions.
        val questionsList = value.result ?: emptyList()
        ApiVariables.questions.clear()
        ApiVariables.questions.addAll(questionsList)
    }
}
