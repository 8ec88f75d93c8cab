/*
 * Animates the second circle's size back to 112 with the shared tween.
 */
package com.alrato.full.controller

class StopAnimationListenCircle2To112(private val controller: VoiceInputController) {
    suspend fun execute() {
        controller.circle2AnimSize.animateTo(112f, controller.spec)
    }
}
