/*
 * Animates the third circle's size back to 64 with the shared tween.
 */
package com.alrato.full.controller

class StopAnimationListenCircle3To64(private val controller: VoiceInputController) {
    suspend fun execute() {
        controller.circle3AnimSize.animateTo(64f, controller.spec)
    }
}
