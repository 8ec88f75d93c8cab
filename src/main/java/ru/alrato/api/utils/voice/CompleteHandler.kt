/*
 * Callback contract that receives the final text once voice recognition finishes.
 */
package ru.alrato.api.utils.voice

interface CompleteHandler {
    fun onFinish(text: String)
}
