/*
 * Answers whether the app holds runtime permissions, with every check reduced to one comparison
 * against PERMISSION_GRANTED. The "base" set is fine and coarse location, plus notifications on
 * API 33 (TIRAMISU) and newer. getBasePermissions lists that set for a permission request, and
 * hasBasePermissions tests the same set. On older APIs the notification permission is counted as
 * granted.
 */
package ru.alrato.api.utils.modules

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.core.app.ActivityCompat
import dagger.Module
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.jvm.JvmStatic

@Module
class PermissionUtils @Inject constructor(
    @ApplicationContext
    private val context: Context
) {
    companion object {

        /**
         * Builds the same object Hilt injects, for callers outside dependency injection.
         */
        @JvmStatic
        fun newInstance(context: Context): PermissionUtils {
            return PermissionUtils(
                context
            )
        }

        @JvmStatic
        fun getBasePermissions(): Array<String> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            } else {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            }
        }
    }

    fun hasNotificationsPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            true
        }
    }

    /**
     * Location is checked first. If it is missing, the notification check never runs.
     */
    fun hasBasePermissions() = when {
        !hasLocationPermission() -> false
        !hasNotificationsPermission() -> false
        else -> {
            true
        }
    }

    /**
     * Both location permissions must be granted, so granting only coarse location gives false.
     */
    fun hasLocationPermission() = hasPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    fun hasContactPermission() = hasPermission(Manifest.permission.READ_CONTACTS)

    /**
     * Stops at the first permission that is not granted. Called with no arguments, it returns
     * true.
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (!hasPermission(permission)) return false
        }
        return true
    }

    private fun hasPermission(permission: String): Boolean {
        return ActivityCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

}
