/*
 * Runs the login activity: it draws edge-to-edge, records the auth-phone open metric, and renders
 * the login screen with a toast overlay fed by the shared toast LiveData. A network callback
 * stores each connectivity report in newNetworkState. On every loss it restarts a one-second check
 * that opens the no-connection screen only if the flag is still false when the delay ends.
 */
package com.alrato.full.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat
import com.alrato.full.base.BaseActivity
import com.alrato.full.components.ToastPresenter
import com.alrato.full.prefs.DoubleTapHandler
import com.alrato.full.screens.core.login.LoginScreen
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.utils.AppMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.alrato.api.data.ToastHost
import ru.alrato.api.interfaces.INetworkCallback

class ActivityLogin: BaseActivity() {
    /**
     * Keeps the pending check so that a repeated loss replaces it instead of stacking another one.
     */
    private var oldJobCheck: Job? = null
    /**
     * The callback writes this flag and the IO coroutine reads it; it starts true, so no check
     * fires before the first report.
     */
    private var newNetworkState: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Включаем edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { false },
        )

        AppMetrics.AuthPhone.onOpen()

        deviceUtils.requestNetworkCallback(object: INetworkCallback {
            override fun onNetworkChange(hasConnection: Boolean) {
                newNetworkState = hasConnection
                // Example: if the network drops and comes back within 1000 ms, the flag is true
                // again and no screen opens.
                if (!hasConnection) checkNetworkCapabilities()
            }
        })

        // Если недостаточно памяти и окно ещё не показывалось,
        // то показываем окно о переполненности телефона

        if (!deviceUtils.hasFreeMemory() && !DoubleTapHandler.WINDOW_NO_MEMORY_IS_SHOWED)
            startActivity(Intent(this, ActivityNoMemory::class.java))

        setContent {
            AndroidTheme {
                val toastMessage by ToastHost.TOAST_MESSAGE.observeAsState("")

                LoginScreen(this)

                ToastPresenter(toastMessage)
            }
        }
    }

    // Ждём секунду и, если соединение так и не появилось, открываем экран об отсутствии сети
    private fun checkNetworkCapabilities() {
        oldJobCheck?.cancel()
        oldJobCheck = CoroutineScope(Dispatchers.IO).launch {

            delay(1000)

            // The coroutine runs on Dispatchers.IO, so startActivity is posted to the UI thread.
            if (!newNetworkState) runOnUiThread {
                startActivity(Intent(this@ActivityLogin, ActivityNoConnection::class.java))
            }
        }
    }

    override fun onDestroy() {
        // Cancelling first keeps a pending check from opening a screen after this activity is
        // gone.
        oldJobCheck?.cancel()
        super.onDestroy()
        deviceUtils.close()
    }
}
