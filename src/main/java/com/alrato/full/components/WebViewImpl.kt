/*
 * Hosts a WebViewCompat in Compose that loads the given url once per url and reapplies the current
 * client on each update.
 */
package com.alrato.full.components

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.alrato.full.view.WebClientCompat
import com.alrato.full.view.WebViewCompat

import ru.alrato.api.utils.modules.LogUtils

@Composable
fun WebViewImpl(
	modifier: Modifier = Modifier.onFocusEvent { },
	url: String,
	client: WebClientCompat
) {
	val context = LocalContext.current

	// This runs on every recomposition, so the same url can be logged more than once.
	LogUtils.saveLog("WebViewImpl", "loading [$url]")

	val factory: (Context) -> WebViewCompat = remember(url, client) {
		{
			WebViewCompat(it).apply {
				loadUrl(url)
				setClient(client)
				layoutParams = ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
				// The view is created hidden, but loadUrl has already been called, so the page
				// still loads.
				visibility = View.GONE
			}
		}
	}
	// AndroidView calls factory only when it first creates the view, so keying on url forces a new
	// view and a fresh load whenever the url changes.
	key(url) {
		AndroidView(
			factory = factory,
			modifier = modifier,
			update = { it.setClient(client) },
		)
	}
}
