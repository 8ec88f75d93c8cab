/*
 * Puts an activity into full-screen presentation by hiding system bars. It uses the legacy
 * systemUiVisibility flags and, for the status bar case, also the WindowInsetsControllerCompat
 * API. Any exception is caught and passed to print, so a failure leaves the window partly changed
 * instead of crashing.
 */
package ru.alrato.api.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object CommonUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun hideNavigation(activity: Activity) {
        try {
            // The assignment replaces all previous visibility flags instead of adding to them.
            activity.window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android 9 (P) and later, content may extend into the display cutout on the
                // short edges.
                activity.window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

        } catch (e: Exception) {
            e.print()
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun hideStatusBar(activity: Activity) {
        try {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

            val window = activity.window
            val view = activity.findViewById<View>(android.R.id.content)!!


            WindowCompat.setDecorFitsSystemWindows(window, false)
            val windowInsetsController = WindowInsetsControllerCompat(window, view)
            // systemBars covers both the status and navigation bars. With the swipe behaviour,
            // they reappear briefly after an edge swipe and then hide again.
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        } catch (e: Exception) {
            e.print()
        }
    }

}
