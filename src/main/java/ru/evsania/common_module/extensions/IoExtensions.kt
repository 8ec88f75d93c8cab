/*
 * The same listing and query helpers, without an error callback: getFiles lists a directory on the
 * IO dispatcher, and each shorter select overload passes one more null argument to the next,
 * ending at the five-parameter version, which catches query failures and returns null.
 */
package ru.evsania.common_module.extensions

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun File.getFiles(): List<File> {
    return withContext(Dispatchers.IO) {
        try {
            // A plain file returns an empty list before listFiles is called.
            if (!isDirectory) return@withContext emptyList()

            listFiles()?.toList() ?: emptyList()
        } catch (ex: Exception) {
            emptyList()
        }
    }
}

fun ContentResolver.select(
    uri: Uri,
    projection: Array<String>? = null,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortOrder: String? = null
): Cursor? {
    return try {
        query(uri, projection, selection, selectionArgs, sortOrder)
    } catch (ex: Exception) {
        null
    }
}

/**
 * Same as querying with every optional argument set to null.
 */
fun ContentResolver.select(uri: Uri): Cursor? = select(uri, null)

fun ContentResolver.select(uri: Uri, projection: Array<String>?): Cursor? {
    return select(uri, projection, null)
}

fun ContentResolver.select(
    uri: Uri,
    projection: Array<String>?,
    selection: String?
): Cursor? {
    return select(uri, projection, selection, null)
}

fun ContentResolver.select(
    uri: Uri,
    projection: Array<String>?,
    selection: String?,
    selectionArgs: Array<String>?
): Cursor? {
    return select(uri, projection, selection, selectionArgs, null)
}
