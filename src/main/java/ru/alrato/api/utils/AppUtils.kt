/*
 * Static helpers, callable from Java, that report device details, choose storage permissions by
 * Android version and narrow a Context to an AppCompatActivity. The device lookups fall back to a
 * default string instead of throwing.
 */
package ru.alrato.api.utils

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

object AppUtils {

    @JvmStatic
    fun getPermissionReadImage() = getPermissionRWStorage()

    @JvmStatic
    @JvmOverloads
    fun getDeviceId(defaultValue: String = ""): String {
        return try {
            val deviceId = Build.DEVICE
            deviceId ?: defaultValue
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    @JvmStatic
    private fun getPermissionRWStorage(): Array<String> {
        // From Android 10 (Q) on, only the read permission is requested; older versions also get
        // the write permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    @JvmStatic
    fun convertContextToActivity(ctx: Context?): AppCompatActivity? {
        if (ctx == null) {
            return null
        }
        val activity =
            if (ctx is ContextWrapper) {
                // Only a context that is itself an AppCompatActivity is returned; a ContextWrapper
                // around an activity is not unwrapped and gives null.
                if (ctx is AppCompatActivity) ctx else null
            } else
                null
        return activity
    }

    @JvmStatic
    fun getDeviceName(): String = try {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        // An empty manufacturer matches any model. For example, manufacturer "acme" with model
        // "Acme X1" gives "Acme X1", while "acme" with "Z9" gives "Acme Z9".
        if (model.lowercase(Locale.getDefault())
                .startsWith(manufacturer.lowercase(Locale.getDefault()))
        ) {
            capitalize(model)
        } else {
            "${capitalize(manufacturer)} $model"
        }
    } catch (e: Exception) {
        e.print()
        getDeviceId()
    }

    private fun capitalize(s: String?): String {
        // Only the first character is uppercased; null or empty input yields an empty string.
        return if (s.isNullOrEmpty()) {
            ""
        } else {
            val first = s[0]
            if (Character.isUpperCase(first)) {
                s
            } else {
                "${Character.toUpperCase(first)}${s.substring(1)}"
            }
        }
    }

}
