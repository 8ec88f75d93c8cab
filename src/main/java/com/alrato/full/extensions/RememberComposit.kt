/*
 * Supplies helper objects to composables. When an activity is passed, each function returns that
 * activity's own instance or builds one from it. Otherwise it builds one from LocalContext and
 * keeps it with remember. findActivity walks a context's wrapper chain to its BaseActivity and
 * throws when it finds none.
 */
package com.alrato.full.extensions

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.alrato.full.base.BaseActivity
import com.alrato.full.models.ModelFactory
import com.alrato.full.utils.LocationHelperFactory
import com.alrato.full.utils.factory.LocationHelper
import ru.alrato.api.data.ToastHost
import ru.alrato.api.room.repo.RateOrderRepository
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.CacheUtils
import ru.alrato.api.utils.modules.DeviceUtils
import ru.alrato.api.utils.modules.PermissionUtils

// Each remember* function prefers the given activity and falls back to the composition's context on failure.

@Composable
fun rememberToastHost(activity: BaseActivity? = null): ToastHost {
    // The activity path skips remember, so this builder runs again on every recomposition. Any
    // exception it throws is printed, and the context path is taken instead.
    if (activity != null) {
        try {
            return ToastHost.newInstance(activity)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
    val context = LocalContext.current
    // remember has no keys, so the first ToastHost stays for the composition's lifetime even if
    // the context changes. The state holder is never written, only read once.
    return remember { mutableStateOf(ToastHost.newInstance(context)) }.value
}


@Composable
fun rememberApiUtils(activity: BaseActivity? = null): ApiUtilsFactory {
    if (activity != null) {
        try {
            // This returns the activity's own property, so callers share that instance rather than
            // getting a remembered copy.
            return activity.apiUtils
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
    val context = LocalContext.current
    return remember { mutableStateOf(ApiUtilsFactory.getInstance(context)) }.value
}


@Composable
fun rememberCacheUtils(activity: BaseActivity? = null): CacheUtils {
    if (activity != null) {
        try {
            return activity.cacheUtils
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
    val context = LocalContext.current
    return remember { mutableStateOf(CacheUtils(context)) }.value
}

@Composable
fun rememberPermissionUtils(activity: BaseActivity? = null): PermissionUtils {
    if (activity != null) {
        try {
            return activity.permissionUtils
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
    val context = LocalContext.current
    return remember { mutableStateOf(PermissionUtils(context)) }.value
}


@Composable
fun rememberDeviceUtils(activity: BaseActivity? = null): DeviceUtils {
    if (activity != null) {
        try {
            return activity.deviceUtils
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
    val context = LocalContext.current
    return remember { mutableStateOf(DeviceUtils(context)) }.value
}


fun Context.findActivity(): BaseActivity {
    var context = this
    // For example, a ContextThemeWrapper around the activity is unwrapped once through
    // baseContext. An application context is a ContextWrapper whose base is not a ContextWrapper,
    // so the loop ends and the exception is thrown.
    while (context is ContextWrapper) {
        if (context is BaseActivity) return context
        context = context.baseContext
    }
    throw IllegalStateException("no activity")
}

@Composable
fun rememberRateOrderRepository(activity: BaseActivity? = null): RateOrderRepository {
    if (activity != null) {
        try {
            // RateOrderRepository.provide runs on every recomposition here, because only the
            // context fallback below is remembered.
            return RateOrderRepository.provide(activity)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
    val context = LocalContext.current
    return remember { mutableStateOf(RateOrderRepository.provide(context)) }.value
}

@Composable
fun rememberLocationHelper(activity: BaseActivity? = null): LocationHelper {
    if (activity != null) {
        try {
            return LocationHelperFactory.newInstance(activity)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
    val context = LocalContext.current
    return remember { mutableStateOf(LocationHelperFactory.newInstance(context)) }.value
}

@Composable
fun rememberModelFactory(activity: BaseActivity? = null): ModelFactory {
    // Unlike the functions above, neither branch catches exceptions. Both branches remember the
    // factory, so it is built once per composition even on the activity path.
    return if (activity != null) {
        remember { ModelFactory(activity) }
    } else {
        val context = LocalContext.current
        remember { ModelFactory(context) }
    }
}
