/*
 * Moves the map camera to a target point at zoom 17, and ties a MapView to the lifecycle of the
 * Compose screen that hosts it. A lifecycle observer passes start and stop on to the view; on
 * destroy it clears the map objects and the four saved collections in MapSaves. Component
 * callbacks are registered with the context. The observer and the callbacks are added when the
 * composable enters composition and removed when it is disposed or when the context, lifecycle or
 * view changes.
 */
package com.alrato.full.components.map

import android.content.ComponentCallbacks
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.alrato.full.extensions.animMove
import com.alrato.full.extensions.tryClear
import com.alrato.full.prefs.MapSaves
import com.alrato.full.toPoint
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.mapview.MapView
import ru.alrato.api.data.GeoPoint

/**
 * A null target is ignored; any other target is converted to a map Point and handled by the Point
 * overload.
 */
fun processTargetPoint(targetCurrentPoint: GeoPoint?, mapView: MapView) {
    if (targetCurrentPoint != null) processTargetPoint(targetCurrentPoint.toPoint(), mapView)
}

fun processTargetPoint(targetCurrentPoint: Point, mapView: MapView) {
    mapView.mapWindow.map.animMove(targetCurrentPoint, 17f)
}

@Composable
fun MapLifecycle(mapView: MapView) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Holds the last lifecycle event the observer received and starts at ON_CREATE.
    val state = remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }

    DisposableEffect(context, lifecycle, mapView) {
        val observer = mapView.lifecycleObserver(state)
        val callbacks = mapView.componentCallbacks()

        lifecycle.addObserver(observer)
        context.registerComponentCallbacks(callbacks)

        onDispose {
            lifecycle.removeObserver(observer)
            context.unregisterComponentCallbacks(callbacks)
        }
    }
    // This effect is keyed only on mapView, so the view's children are removed only when the view
    // changes or the composable leaves, not when the context or lifecycle changes.
    DisposableEffect(key1 = mapView) {
        onDispose {
            mapView.removeAllViews()
        }
    }
}

fun MapView.lifecycleObserver(previousState: MutableState<Lifecycle.Event>): LifecycleEventObserver =
    LifecycleEventObserver { _, event ->
        event.targetState
        when (event) {
            Lifecycle.Event.ON_START -> onStart()
            Lifecycle.Event.ON_STOP -> onStop()
            // Each saved collection is cleared only if it is not null.
            Lifecycle.Event.ON_DESTROY -> {
                mapWindow.map.mapObjects.clear()
                MapSaves.getInstance().collectionDriverHardPath?.tryClear()
                MapSaves.getInstance().collectionDriverPath?.tryClear()
                MapSaves.getInstance().driverPointPath?.tryClear()
                MapSaves.getInstance().mapLinePath?.tryClear()
            }
            else -> {}
        }
        // The event is recorded after it is handled, including events that fall into the empty
        // else branch.
        previousState.value = event
    }

fun MapView.componentCallbacks(): ComponentCallbacks = object : ComponentCallbacks {
    override fun onConfigurationChanged(config: Configuration) {}

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {}
}
