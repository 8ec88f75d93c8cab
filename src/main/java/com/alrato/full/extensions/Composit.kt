/*
 * Builds a MapController from the current context, a camera callback and a coroutine scope tied to
 * the composition. It remembers the controller without keys, so a callback passed on a later
 * recomposition is ignored.
 */
package com.alrato.full.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.alrato.full.controller.MapController

@Composable
fun rememberMapController(callback: MapController.OnCameraChanged): MapController {
  val context = LocalContext.current
  val scope = rememberCoroutineScope()
  return remember { MapController(context,callback,scope) }
}
