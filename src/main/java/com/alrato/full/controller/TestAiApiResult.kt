package com.alrato.full.controller

import android.util.Log
import ru.alrato.api.data.ai.BaseResponse
import ru.alrato.api.data.ai.PromptResponse
import ru.alrato.api.exceptions.NormalExpression

/**
 * Handles a successful test-api result: logs it and throws NormalExpression.
 */
class TestAiApiResult(private val controller: VoiceInputController) {
    suspend fun execute(response: BaseResponse<List<PromptResponse>>) {
        Log.e(controller.tag, "success -> testAiApi -> RuntimeException(Ignore)")
        // Never returns normally; callers must handle NormalExpression as the result of a
        // successful test call.
        throw NormalExpression()
    }
}
