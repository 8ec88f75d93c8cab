/*
 * Shows a bottom-sheet style dialog that loads the page at a shared URL, with a centered spinner
 * shown while a shared loading flag reads true. The flag, the URL and the client live in global
 * singletons, so state carries over between openings.
 */
package com.alrato.full.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.components.BaseDialogImpl
import com.alrato.full.components.ProgressIndicator
import com.alrato.full.components.WebViewImpl
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme

@Composable
fun WebViewDialog() {
    // The initial value of true lets the spinner show on the first frame, before the LiveData
    // delivers a value.
    val isLoading by Variables.instance.WEB_PAGE_IS_LOADING.observeAsState(true)

    // Runs once per entry into composition and resets the flag. A false left over from an earlier
    // page would otherwise hide the spinner.
    LaunchedEffect(Unit) {
        Variables.instance.WEB_PAGE_IS_LOADING.postValue(true)
    }

    // The dialog covers 88% of the height, with only the top corners rounded.
    BaseDialogImpl(Modifier.fillMaxHeight(0.88f).clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))) {
        BoxWithConstraints(Modifier.fillMaxWidth().fillMaxHeight()) {
            if (isLoading) {
                Box(
                    Modifier.matchParentSize(),
                    contentAlignment = Alignment.Center
                ) {
                    ProgressIndicator(Modifier.size(56.dp))
                }
            }
            // The web view is composed whatever the flag says, so the page loads while the spinner
            // shows.
            WebViewImpl(
                Modifier.matchParentSize(),
                Variables.instance.URL_TO_OPEN,
                AppVars.client
            )
        }
    }
}

@Preview
@Composable
fun WebViewDialogPreview() {
    // Wrapped in the app theme so the preview uses the same colors and shapes.
    AndroidTheme {
        WebViewDialog()
    }
}
