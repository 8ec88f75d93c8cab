/*
 * Collects top-level extension helpers for the API module. Phone helpers strip separators and a
 * Russian prefix to get a 10-digit core, then regroup it for display. Other helpers cut decimals
 * in numeric strings, read preferences with a fallback, start coroutines or flows on the IO
 * dispatcher, check card and calculation lists for corporate entries, and pick characters by index
 * without throwing.
 */
package ru.alrato.api

import androidx.datastore.migrations.SharedPreferencesView
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.GeoPointD
import ru.alrato.api.data.api.CardData
import ru.alrato.api.data.api.options.AvailableCalculation
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Returns true when the file is already absent, otherwise whatever delete reports.
 */
internal fun File.deleteIfExists(): Boolean {
  return if (exists()) delete() else true
}

fun CharSequence?.isPhone(): Boolean {
  if (this == null) return false
  // Strips any "+7", a leading "8", whitespace, dashes, underscores, parentheses, "*" and "#"; "8
  // (912) 345-67-89" becomes "9123456789", which passes the exact ten-digit check.
  val unParsedPhone = this.toString().replace(Regex("(\\+7|^8|\\s|-|_|\\(|\\)|\\*|#)"), "")
  return unParsedPhone.matches(Regex("^\\d{10}$"))
}

fun String.unparsePhone(): String {
  return this.replace(Regex("(\\+7|^8|\\s|-|_|\\(|\\)|\\*|#)"), "")
}

fun unparsePhone(phone: CharSequence?): CharSequence = phone?.toString()?.unparsePhone() ?: ""

/**
 * Unlike unparsePhone, keeps "+7" and a leading "8" and removes only separators.
 */
fun String.unparsePhoneInvariant(): String {
  return this.replace(Regex("(\\s|-|_|\\(|\\)|\\*|#)"), "")
}

@JvmName("parsePhoneOf")
fun parsePhone(phone: CharSequence?, startNumberWith: String): CharSequence = phone.parsePhone(startNumberWith)

@JvmOverloads
fun CharSequence?.parsePhone(startNumberWith: String = "+7"): CharSequence {
  if (this == null) return ""
  // A leading "8" is stripped only from inputs longer than 10 characters, so "89123456789" loses
  // it but a 10-character "8123456789" keeps it.
  val unparsePhone =
    if (this.length > 10)
      this.replace(Regex("(\\s|\\(|-|\\)|\\+7|\\+|^8)"), "")
    else
      this.replace(Regex("(\\s|\\(|-|\\)|\\+7|\\+)"), "")
  // Anything other than exactly 10 characters after stripping gives an empty result, so the slices
  // below always fit.
  if (unparsePhone.length != 10) return ""
  val kod = try {
    unparsePhone.slice(0..2)
  } catch (exc: Exception) {
    exc.printStackTrace()
    ""
  }
  val shet1 = try {
    unparsePhone.slice(3..5)
  } catch (exc: Exception) {
    exc.printStackTrace()
    ""
  }
  val shet2 = try {
    unparsePhone.slice(6..7)
  } catch (exc: Exception) {
    exc.printStackTrace()
    ""
  }
  val shet3 = try {
    unparsePhone.slice(8..9)
  } catch (exc: Exception) {
    exc.printStackTrace()
    ""
  }
  // Groups 3-3-2-2 after the prefix: "9123456789" with "+7" gives "+7 (912) 345 67 89".
  var result = unparsePhone
  if (kod.isNotBlank()) result = "$startNumberWith ($kod) "
  if (shet1.isNotBlank()) result = "${result}$shet1 "
  if (shet2.isNotBlank()) result = "${result}$shet2 "
  if (shet3.isNotBlank()) result = "${result}$shet3"
  return result
}

@JvmOverloads
fun SharedPreferencesView.getStr(key: String, defaultValue: String = ""): String {
  val result = try {
    this.getString(key, defaultValue)
  } catch (exc: Exception) {
    ExceptionCatcher.print(exc)
    null
  }
  // Both a null from getString and a thrown exception fall back to defaultValue.
  return result ?: defaultValue
}

fun runThread(block: suspend () -> Unit): Job {
    // Each call creates its own scope, so the returned Job is the only handle for cancelling the
    // work.
    return CoroutineScope(Dispatchers.IO).launch { block.invoke() }
}

/**
 * Truncates without rounding: "3.14159" with 2 gives "3.14", with 0 gives "3.", and a string
 * without a dot is returned unchanged.
 */
fun String.formatDots(maxPoints: Int): String {
  return if (this.contains(".")) {
    val all = this.split(".")
    val second = all.getOrNull(1) ?: ""
    var out = ""
    for (i in 0 until maxPoints) out += second.getOrNull(i)?.toString() ?: ""
    "${all.firstOrNull() ?: ""}.$out"
  } else {
    this
  }
}

fun Float.formatDots(maxPoints: Int): String = this.toString().formatDots(maxPoints)

fun Double.formatDots(maxPoints: Int): String = this.toString().formatDots(maxPoints)

@JvmOverloads
fun Throwable?.getString(defaultValue: String = ""): String {
  if (this == null) return defaultValue
  val sw = StringWriter()
  val pw = PrintWriter(sw)
  this.printStackTrace(pw)
  // Returns the full printed stack trace, not just the message.
  return sw.toString()
}

fun <T> defaultFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> {
  // flowOn moves the block's emissions onto IO, while collection stays in the collector's own
  // context.
  return flow<T> { block.invoke(this) }.flowOn(Dispatchers.IO)
}

/**
 * True only when no entry reports isCard.
 */
fun List<CardData>.canShowDialogAddCard(): Boolean = this.firstOrNull { it.isCard() } == null

fun Iterable<CardData>.hasCorp(): Boolean {
  val list = listOf("work", "corp")
  // Matches when any card's paymentSystem is exactly "work" or "corp".
  return this.firstOrNull { x -> list.contains(x.paymentSystem) } != null
}
fun Iterable<AvailableCalculation>.hasCorpCalc(): Boolean {
  val list = listOf("work", "corp")
  return this.firstOrNull { x -> list.contains(x.type) } != null
}

fun GeoPointD?.toGeoPoint(): GeoPoint? {
  if (this == null) return null
  return GeoPoint(this.latitude, this.longitude)
}

// Character at index as a string, or defaultValue when the index is out of range
@JvmOverloads
internal fun String.c(index: Int, defaultValue: String = ""): String {
  return this.getOrNull(index)?.toString() ?: defaultValue
}

// Characters over the range, each out-of-range position replaced by defaultValue
@JvmOverloads
internal fun String.c(range: IntRange, defaultValue: String = ""): String {
  var out = ""
  for (i in range) {
    out += c(i, defaultValue)
  }
  return out
}

internal fun String?.ifNotBlank(defaultValue: () -> String): String? {
  // Returns the supplied value when the receiver is non-blank; a null or blank receiver is
  // returned as is.
  return if (this != null && !this.isBlank()) defaultValue.invoke() else this
}

/**
 * Pads values up to 9 with a leading zero, so 5 gives "05" and 12 gives "12".
 */
internal fun Int.toStr(): String = if (this > 9) "$this" else "0$this"
