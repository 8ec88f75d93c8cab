package com.alrato.full.view

/**
 * What a page of a [WebViewCompat] tells: its load starts and stops, and the links it follows (true
 * when the client handled the link itself).
 */
open class WebClientCompat {

    open fun onPageStart(view: WebViewCompat) {}

    open fun onPageStop(view: WebViewCompat) {}

    open fun shouldOverrideUrlLoading(view: WebViewCompat, url: String): Boolean = false
}
