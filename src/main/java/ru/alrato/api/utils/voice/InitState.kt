/*
 * Outcomes that initModel reports, from permission prompts to success or failure.
 */
package ru.alrato.api.utils.voice

enum class InitState {
    ShowPermissionUI,
    ShowPermissionRequest,
    Success,
    FailedToInit
}
