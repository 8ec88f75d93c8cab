/*
 * Suspends while circle2AnimSize animates to 132 using the controller's spec.
 */
package com.alrato.full.controller

suspend fun VoiceInputController.playAnimationListenCircle2To132() {
    circle2AnimSize.animateTo(132f, spec)
}
