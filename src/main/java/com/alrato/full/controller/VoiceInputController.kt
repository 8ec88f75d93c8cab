package com.alrato.full.controller

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

/**
 * Remembers a VoiceInputController and wires it to a permission request launcher.
 */
@Composable
fun rememberVoiceInputController(
    callback: VoiceInputController.VoiceCallback,
): VoiceInputController {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Created once; the first composition's context, scope and callback stay captured.
    val controller = remember { VoiceInputController(context, scope, callback) }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        controller.onPermissionCallback(isGranted)
    }
    // Repeated each recomposition so the controller always holds the current launcher.
    controller.setPermissionCallback(permissionLauncher)

    return controller
}
