/*
 * Shows a dialog explaining that the voice assistant needs microphone permission, with a heading,
 * a microphone icon, instructions, and two buttons. The first button opens this app's page in
 * system settings, where the user can grant the permission. Both buttons then call
 * processBackStack with the same context.
 */
package com.alrato.full.screens.voice

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.screens.main.processBackStack
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.MainTheme

@Composable
fun VoiceNoPermission() {
    // The context is read during composition so the click lambdas below can reuse it.
    val context = LocalContext.current
    // The title is left empty, so the heading is the first item. Items appear in the order they
    // are added: heading, icon, instructions, settings button, cancel button.
    BaseDialog(
        title = "",
        horizontalPadding = 32.dp,
        topPadding = 32.dp, bottomPadding = 32.dp,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            item {
                Text(
                    text = "На включить голосовую помощь\nнеобходимо разрешить Bibi",
                    style = MainTheme.typography.dialogTitle,
                    color = MainTheme.colors.Black85,
                )
            }

            item {
                // The full-width Box gives the Image a row to center itself in with
                // align(Alignment.Center).
                Box(modifier = Modifier.fillMaxWidth()) {
                    Image(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .align(Alignment.Center),
                        painter = painterResource(id = R.drawable.ic_mic_gradient),
                        contentDescription = "icon"
                    )
                }
            }

            item {
                Text(
                    text = "Для включения голосового помощника требуется предоставить приложению разрешение на запись аудио. " +
                            "Нажмите кнопку ниже, выберите раздел “Разрешения” и включите переключатель на “Микрофон”",
                    style = MainTheme.typography.dialogBody,
                    color = MainTheme.colors.Black60,
                )
            }

            item {
                // startActivity runs before processBackStack, so the settings screen is launched
                // before the back-stack handling happens.
                BrandButton(
                    onClick = {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // Uri.fromParts builds a "package:" URI from this app's package name,
                            // which tells the app-details settings screen which app to show.
                            data = Uri.fromParts("package", context.packageName, null)
                        }
                        context.startActivity(intent)
                        processBackStack(context)
                    },
                    text = "Разрешить"
                )
            }

            item {
                // Cancel calls processBackStack directly and does not open settings.
                TextButton(
                    modifier = Modifier.padding(top = 8.dp),
                    onClick = { processBackStack(context) }
                ) {
                    Text(
                        text = "Отмена",
                        style = MainTheme.typography.bodyMiddleSwitch,
                    )
                }
            }
        }
    )
}

/**
 * This preview renders the dialog inside AndroidTheme on a background.
 */
@Preview(showBackground = true)
@Composable
private fun VoiceNoPermissionPreview() {
    AndroidTheme {
        VoiceNoPermission()
    }
}
