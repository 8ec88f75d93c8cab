/*
 * Suspends while circle3AnimSize animates to 64 using the shared spec.
 */
package com.alrato.full.controller

suspend fun VoiceInputController.playAnimationListenCircle3To64() {
    circle3AnimSize.animateTo(64f, spec)
}
