/*
 * Opens a URL passed in the starting intent inside the layout's web view, with a progress bar, an
 * optional title and a back arrow. The URL is also written to the shared Variables instance, and
 * the progress bar follows its WEB_PAGE_IS_LOADING value. A network callback records connectivity
 * in newNetworkState; when the connection is lost, a check one second later opens
 * ActivityNoConnection if the connection is still down.
 */
package com.alrato.full.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alrato.full.base.BaseActivity
import com.alrato.full.databinding.ActivityWebViewBinding
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.AppMetrics
import kotlinx.coroutines.delay
import ru.alrato.api.interfaces.INetworkCallback

class ActivityWebView : BaseActivity() {

    /**
     * Holds the latest state from the network callback. It starts true, so no loss is assumed
     * before the first callback arrives.
     */
    private var newNetworkState = true

    companion object {
        const val KEY_URL_TO_OPEN = ""
        const val KEY_USE_TITLE = "USE_TITLE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urlToOpen = intent.getStringExtra(KEY_URL_TO_OPEN)
        // Without a URL, the activity closes before it registers the callback or inflates the
        // layout.
        if (urlToOpen == null) {
            finish()
            return
        }
        deviceUtils.requestNetworkCallback(
            object : INetworkCallback {
                override fun onNetworkChange(hasConnection: Boolean) {
                    newNetworkState = hasConnection
                    if (!hasConnection) {
                        checkNetworkCapabilities()
                    }
                }
            },
        )
        Variables.getInstance().URL_TO_OPEN = urlToOpen

        val shouldUseTitle = intent.getBooleanExtra(KEY_USE_TITLE, false)
        val ui = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(ui.root)
        val webPageIsLoading = Variables.getInstance().WEB_PAGE_IS_LOADING
        webPageIsLoading.observe(
            this,
        ) { aBoolean: Boolean ->
            ui.progress.visibility =
                if (aBoolean) View.VISIBLE else View.GONE
        }

        ui.webView.client = AppVars.client
        ui.webView.loadUrl(urlToOpen)
        // The title extra defaults to false, which leaves the title empty.
        ui.title.text = if (shouldUseTitle) {
            "Пользовательское соглашение"
        } else {
            ""
        }
        ui.backArrow.setOnClickListener {
            AppMetrics.AuthPhone.onClickBackPrivacy()
            finish()
        }
    }

    private fun checkNetworkCapabilities() {
        runThread {
            delay(1000)
            // This is rechecked after the delay. If the connection came back within the second, no
            // screen is opened, so brief drops are ignored.
            if (!newNetworkState) {
                runOnUiThread {
                    startActivity(
                        Intent(
                            this@ActivityWebView,
                            ActivityNoConnection::class.java,
                        ),
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        deviceUtils.close()
    }
}
