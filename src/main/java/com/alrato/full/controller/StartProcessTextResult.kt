/*
 * Filters an AI prompt response down to its valid entries and passes them to the controller's
 * prompt handling. A null data list becomes empty.
 */
package com.alrato.full.controller

import android.util.Log
import ru.alrato.api.data.ai.BaseResponse
import ru.alrato.api.data.ai.PromptResponse

class StartProcessTextResult(private val controller: VoiceInputController) {
    suspend fun execute(response: BaseResponse<List<PromptResponse>>) {
        Log.d(controller.tag, "on new result [$response]")
        val results = response.data.orEmpty().filter { it.isValid() }
        controller.handlePrompt(results)
    }
}
