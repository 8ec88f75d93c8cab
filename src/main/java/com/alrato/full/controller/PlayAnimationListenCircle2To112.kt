/*
 * Animates the second circle's size to 112 using the controller's shared tween.
 */
package com.alrato.full.controller

class PlayAnimationListenCircle2To112(private val controller: VoiceInputController) {
    suspend fun execute() {
        controller.circle2AnimSize.animateTo(112f, controller.spec)
    }
}
