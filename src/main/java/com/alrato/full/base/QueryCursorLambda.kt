/*
 * Suspending lambda that queries a fixed Uri through a ContentResolver with no projection,
 * selection or sort order, so all columns come back.
 */
package com.alrato.full.base

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

internal class QueryCursorLambda(private val resolver: ContentResolver,
                                 private val uri: Uri): suspend (CoroutineScope) -> Cursor? {
    /**
     * The scope is ignored; the query runs synchronously on the calling thread and may return
     * null.
     */
    override suspend fun invoke(scope: CoroutineScope) = resolver.query(
        uri, null, null, null, null
    )
}
