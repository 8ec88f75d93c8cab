/*
 * Suspends while circle3AnimSize animates to 44 using the shared spec.
 */
package com.alrato.full.controller

suspend fun VoiceInputController.playAnimationListenCircle3To44() {
    circle3AnimSize.animateTo(44f, spec)
}
