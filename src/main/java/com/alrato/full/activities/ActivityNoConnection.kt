/*
 * Keeps the user on a no-connection screen until the network callback reports a connection, and
 * swallows back presses meanwhile. When the connection returns, a launch from splash calls
 * processScreens(false); any other launch just finishes. A report of lost connection starts a
 * one-second check, and if the device is still offline then, the check starts another instance of
 * this activity.
 */
package com.alrato.full.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import com.alrato.full.base.BaseActivity
import com.alrato.full.screens.deviceerrors.NoConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.alrato.api.interfaces.INetworkCallback

/**
 * Shown while there is no network connection; back press is ignored.
 * When the connection returns:
 * - [processScreens] if the activity was called from splash
 * - [finish] otherwise
 */
class ActivityNoConnection : BaseActivity() {
    private var oldJobCheck: Job? = null
    /**
     * Holds the latest state from the network callback and starts as true. The delayed check reads
     * it to see whether the connection came back within the second.
     */
    private var newNetworkState = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher
            .addCallback(this, object : OnBackPressedCallback(enabled = true) {
                override fun handleOnBackPressed() {}
            })

        val calledFromSplash = intent.getBooleanExtra(KEY_CALLED_FROM_SPLASH, false)
        deviceUtils.requestNetworkCallback(object : INetworkCallback {
            override fun onNetworkChange(hasConnection: Boolean) {
                // The state is stored before branching so that a pending check sees the newest
                // report.
                newNetworkState = hasConnection
                if (hasConnection) {
                    if (calledFromSplash) processScreens(false)
                    else finish()
                } else checkNetworkCapabilities()
            }
        })

        setContent {
            NoConnection(
                baseActivity = this,
                calledFromSplash = calledFromSplash
            )
        }
    }

    private fun checkNetworkCapabilities() {
        // Cancels any earlier pending check, so repeated loss reports restart the one-second wait
        // instead of stacking launches.
        oldJobCheck?.cancel()
        oldJobCheck = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            // The coroutine runs on the IO dispatcher, so the activity start is posted to the UI
            // thread.
            if (!newNetworkState) runOnUiThread {
                startActivity(Intent(this@ActivityNoConnection, ActivityNoConnection::class.java))
            }
        }
    }

    override fun onDestroy() {
        // Cancels the pending check so that a destroyed activity cannot start a new screen
        // afterwards.
        oldJobCheck?.cancel()
        super.onDestroy()
        deviceUtils.close()
    }

    companion object {
        const val KEY_CALLED_FROM_SPLASH = "CALLED_FROM_SPLASH"
    }
}
