/*
 * Gives composables one ChildSeatController that survives recomposition.
 */
@file:JvmName("ChildSeatControllerKt")

package com.alrato.full.controller

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Without keys, remember keeps one instance until the caller leaves composition.
 */
@Composable
fun rememberChildSeatController() = remember { ChildSeatController() }
