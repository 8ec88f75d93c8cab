/*
 * Helpers that report exceptions from a provider query or directory listing to a callback and
 * return null or an empty list, plus cursor, list and calendar utilities and LiveData observation
 * that runs a suspend block per value.
 */
package ru.evsania.common_module.extensions

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun ContentResolver.select(
    uri: Uri,
    projection: Array<String>? = null,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortOrder: String? = null,
    onError: (Exception) -> Unit = {}
): Cursor? {
    // Any exception from the query goes to onError and yields null, so null can mean either a
    // failure or that the provider returned no cursor.
    return try {
        query(uri, projection, selection, selectionArgs, sortOrder)
    } catch (ex: Exception) {
        onError.invoke(ex)
        null
    }
}

suspend inline fun File.getFiles(crossinline onError: (Exception) -> Unit): List<File> {
    // Runs on the IO dispatcher; a non-directory, or listFiles returning null, yields an empty
    // list without calling onError.
    return withContext(Dispatchers.IO) {
        try {
            if (!isDirectory) return@withContext emptyList()

            listFiles()?.toList() ?: emptyList()
        } catch (ex: Exception) {
            onError.invoke(ex)
            emptyList()
        }
    }
}

fun Cursor.getColumnIndexOrNull(name: String) = try {
    getColumnIndexOrThrow(name)
} catch (ex: Exception) {
    null
}

fun <T> List<T>.getMax(count: Int): List<T> {
    val list = mutableListOf<T>()
    // Takes at most count leading elements: for [a, b, c] with count 5 the loop stops at index 3
    // and returns [a, b, c]; a count of 0 or less gives an empty list.
    for (index in 0 until count) {
        // stops at the end of the list or at the first null element
        val element = getOrNull(index) ?: break
        list.add(element)
    }
    return list.toList()
}

fun <T> Iterable<T>.contains(predicate: (T) -> Boolean): Boolean {
    return any(predicate)
}

/**
 * Calendar.MONTH is zero-based, so January reads as 1.
 */
val Calendar.month: Int get() = get(Calendar.MONTH) + 1

val Calendar.day: Int get() = get(Calendar.DAY_OF_MONTH)

val Calendar.year: Int get() = get(Calendar.YEAR)

fun <T: Any> MutableLiveData<T>.observeSuspend(
    owner: LifecycleOwner,
    block: suspend CoroutineScope.(T) -> Unit
) {
    observe(owner) {
        // Each emitted value launches its own coroutine in the owner's lifecycle scope, so blocks
        // for successive values can overlap.
        owner.lifecycleScope.launch {
            // exceptions thrown by the block are swallowed
            try {
                block.invoke(this, it)
            } catch (ex: Exception) {
            }
        }
    }
}
