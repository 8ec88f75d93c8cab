/*
 * Suspends while circle2AnimSize animates to 92 using the shared spec.
 */
package com.alrato.full.controller

suspend fun VoiceInputController.playAnimationListenCircle2To92() {
    circle2AnimSize.animateTo(92f, spec)
}
