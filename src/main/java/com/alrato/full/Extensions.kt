/*
 * Extension helpers used around the app: they convert between map `Point` coordinates and the
 * API's Float or Double geo points, reformat phone numbers and addresses, log and absorb Flow
 * errors, and add Compose modifiers and `Context` shortcuts for opening screens. The point
 * animation posts itself to the main looper and interpolates `GeoPointD` values. The contact
 * search and the zero checks work on the API data types.
 */
package com.alrato.full

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import com.alrato.full.activities.ActivityWebView
import com.yandex.mapkit.geometry.Point
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import ru.alrato.api.c
import ru.alrato.api.data.ContactData
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.GeoPointD
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Float keeps only about seven significant digits, so converting to `GeoPoint` and back need not
 * give the same Double.
 */
fun Point.toGeoPoint() = GeoPoint(latitude.toFloat(), longitude.toFloat())
fun Point.toGeoPointD() = GeoPointD(latitude, longitude)
fun GeoPoint.toPoint() = Point(latitude.toDouble(), longitude.toDouble())
fun GeoPointD.toPointD() = Point(latitude, longitude)

/**
 * Inner lists with fewer than two entries are skipped. For example, [[55.7, 37.6], [1.0]] gives
 * one Point, and null or empty input gives an empty list.
 */
fun List<List<Float>>?.toPatchList(): List<Point> {
    if (this == null) return emptyList()
    if (this.isEmpty()) return emptyList()
    val newList = mutableListOf<Point>()
    this.forEach {
        val lat = it.getOrNull(0) ?: return@forEach
        val long = it.getOrNull(1) ?: return@forEach
        newList += GeoPoint(lat, long).toPoint()
    }
    return newList
}

fun List<AddressTo>.getFormattedAddress(defaultValue: String = ""): String {
    // Two or more addresses give a count label. One address gives its `addressWithoutCity`, and an
    // empty list or a null field gives `defaultValue`.
    if (size >= 2) return "$size адреса"
    return this.firstOrNull()?.addressWithoutCity ?: defaultValue
}

/**
 * `+7` sits before `+` in the alternation, so it is removed as a pair, and `^8` strips only a
 * leading 8. For example, "+7 (912) 345-67-89" becomes "9123456789". Null gives "".
 */
fun CharSequence?.unparsePhone() = this?.replace("(\\s|\\(|-|\\)|\\+7|\\+|^8)".toRegex(), "") ?: ""

/**
 * Hyphens are kept, unlike in `unparsePhone`.
 */
fun String.clearPhone() = this.replace("+", "")
        .replace("(", "")
        .replace(")", "")
        .replace(" ", "")

/**
 * Spaces are kept. Only case, hyphens, commas and em dashes are dropped.
 */
fun String.clearAddress() = this.lowercase()
        .replace("-", "")
        .replace(",", "")
        .replace("—", "")

/**
 * `catch` ends the flow normally after logging and calling `block`, so collectors see completion
 * instead of the error.
 */
fun <T> Flow<T>.handleCatch(block: (Throwable) -> Unit = { }): Flow<T> = this.catch {
    ExceptionCatcher.print(it)
    block(it)
}

/**
 * Collects without handling values and suspends until the flow finishes or fails.
 */
suspend fun <T> Flow<T>.handleCatchAndCollect(block: (Throwable) -> Unit = { }) = this.handleCatch(block).collect()

/**
 * A blank input gives "" without calling `c`.
 */
fun String.toMaskPhone() = if (this.isBlank()) "" else "+7 (%s) %s** ** %s".format(
        this.c(0..2),
        this.c(3),
        this.c(8..9)
    )

fun String.parseToMenu() = "+7 %s %s %s %s".format(
        this.c(0..2),
        this.c(3..5),
        this.c(6..7),
        this.c(8..9)
    )

fun String.parseToSettingProfile() = "+7 (%s) %s %s %s".format(
    this.c(0..2),
    this.c(3..5),
    this.c(6..7),
    this.c(8..9)
)

/**
 * `indication = null` removes the ripple. A new interaction source is created each time the
 * modifier is built.
 */
fun Modifier.clickWithoutAnimation(onClick: () -> Unit): Modifier =
    clickable(interactionSource = MutableInteractionSource(), indication = null) {
        onClick()
    }

/**
 * A 180° turn about X flips the content upside down, and a 180° turn about Z then rotates it.
 * Together they give a left-right mirror image.
 */
fun Modifier.flipX() = graphicsLayer {
    rotationX = 180.0f
    rotationZ = 180.0f
}

fun Context.openWebView(@StringRes resId: Int, useTitle: Boolean = false) = openWebView(getString(resId), useTitle)

fun Context.openWebView(urlToOpen: String, useTitle: Boolean = false) {
    startActivity(Intent(this, ActivityWebView::class.java).apply {
        putExtra("", urlToOpen)
        putExtra("USE_TITLE", useTitle)
    })
}

/**
 * `ACTION_DIAL` opens the dialer without placing a call. A number without "+" gets one, so
 * "79123456789" becomes "tel:+79123456789". An exception, such as no app handling the intent, is
 * logged and swallowed.
 */
fun Context.moveToCallPhone(phoneNumber: String) {

    try {
        startActivity(
            Intent(
            Intent.ACTION_DIAL,
            Uri.parse("tel:${if (!phoneNumber.startsWith("+")) "+$phoneNumber" else phoneNumber}")
        ))
    } catch (catchError: Exception) {
        ExceptionCatcher.print(catchError)
    }
}

/**
 * An out-of-range `from` returns the whole string. For example, "abc".getText(5) gives "abc" and
 * "abc".getText(3) gives "".
 */
fun String.getText(from: Int) = try {
    this.substring(from)
} catch (catchError: Exception) {
    ExceptionCatcher.print(catchError)
    this
}

@SuppressLint("Recycle")
fun startAnimationOfPoints(vararg values: GeoPointD,
                           duration: Long = 300,
                           onStart: () -> Unit = {},
                           onEnd: () -> Unit = {},
                           doOnUpdate: (GeoPointD) -> Unit) {

    // Animators need a Looper thread, so the work is posted to the main looper. It runs later even
    // when called from the main thread.
    Handler(Looper.getMainLooper()).post {
        val animator = ObjectAnimator.ofObject(
            object : TypeEvaluator<GeoPointD?> {
                override fun evaluate(
                    fraction: Float,
                    startValue: GeoPointD?,
                    endValue: GeoPointD?
                ): GeoPointD {
                    if (startValue != null) {
                        val startLon = startValue.longitude
                        val startLat = startValue.latitude

                        return if (endValue != null) {
                            val endLon = endValue.longitude
                            val endLat = endValue.latitude

                            // Linear interpolation: from (55.0, 37.0) to (56.0, 38.0) at fraction
                            // 0.5 gives (55.5, 37.5). The eased fraction comes from the
                            // interpolator.
                            GeoPointD(
                                latitude = startLat + (endLat - startLat) * fraction.toDouble(),
                                longitude = startLon + (endLon - startLon) * fraction.toDouble()
                            )
                        } else GeoPointD()
                    }
                    // Missing start or end values give a default `GeoPointD` instead of failing.
                    return GeoPointD()
                }
            },
            *values
        )

        animator.duration = duration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onStart()
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.addUpdateListener { doOnUpdate(it.animatedValue as GeoPointD) }

        // `onAnimationEnd` also runs after a cancel, so `onEnd` fires on both paths.
        animator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }
}

suspend fun List<ContactData>.findPeoples(query: String): List<ContactData> = withContext(Dispatchers.IO) {
    try {
        // A blank query returns the same list instance unfiltered.
        if (query.isBlank()) return@withContext this@findPeoples
        val newList = mutableListOf<ContactData>()
        val lowerString = query.lowercase(Locale.ROOT)
        this@findPeoples.forEach {
            if (it.checkContract(lowerString)) newList.add(it)
        }
        return@withContext newList
    } catch (catchError: Exception) {
        // Any failure falls through to returning the full unfiltered list.
        ExceptionCatcher.print(catchError)
    }
    return@withContext this@findPeoples
}

/**
 * Nonzero only if both coordinates are nonzero. This is not the inverse of `isZero`: (0.0, 37.0)
 * is neither.
 */
fun GeoPoint?.noZero() = if (this == null) false else this.latitude != 0f && this.longitude != 0f

fun GeoPointD?.noZero() = if (this == null) false else this.latitude != 0.0 && this.longitude != 0.0

fun GeoPointD?.isZero() = if (this == null) true else this.latitude == 0.0 && this.longitude == 0.0
