/*
 * Hides the soft keyboard for the activity reached from the given context, using its content
 * view's window token and returning false when anything is missing or fails.
 */
package com.alrato.full.extensions

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import ru.alrato.api.utils.ExceptionCatcher

class KeyboardController(context: Context) {

    private val manager: InputMethodManager? =
        ContextCompat.getSystemService(context, InputMethodManager::class.java)

    /**
     * Kotlin lazy caches even a null result, so a view not yet attached on the first hide() leaves
     * this instance unable to hide afterwards.
     */
    private val token: IBinder? by lazy {
        try {
            context.findActivity().findViewById<View>(android.R.id.content)?.windowToken
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            null
        }
    }

    fun hide(): Boolean {
        manager ?: return false
        token ?: return false
        return try {
            manager.hideSoftInputFromWindow(token, 0)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            false
        }
    }

}
