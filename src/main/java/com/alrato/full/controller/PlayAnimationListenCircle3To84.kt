/*
 * Suspends while circle3AnimSize animates to 84 using the shared spec.
 */
package com.alrato.full.controller

suspend fun VoiceInputController.playAnimationListenCircle3To84() {
    circle3AnimSize.animateTo(84f, spec)
}
