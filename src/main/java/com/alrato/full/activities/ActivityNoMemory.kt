/*
 * Displays the NoFreeMemory screen after setting a DoubleTapHandler flag, and closes itself
 * through that screen's callback.
 */
package com.alrato.full.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import com.alrato.full.base.BaseActivity
import com.alrato.full.prefs.DoubleTapHandler
import com.alrato.full.screens.deviceerrors.NoFreeMemory

class ActivityNoMemory : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is set on each creation and this class never clears it.
        DoubleTapHandler.WINDOW_NO_MEMORY_IS_SHOWED = true
        setContent {
            NoFreeMemory { finish() }
        }
    }
}
