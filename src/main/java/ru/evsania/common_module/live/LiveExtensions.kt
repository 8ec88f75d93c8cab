/*
 * Bridges a Flow of lists to a LiveList. A coroutine collects the flow and posts each emitted
 * list. The collector's SupervisorJob is a child of any Job found in context, so cancelling that
 * Job stops collection.
 */
package ru.evsania.common_module.live

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun <T : Any> Flow<List<T>>.asLiveList(context: CoroutineContext = EmptyCoroutineContext): LiveList<T> =
    MutableLiveList<T>().also { live ->
        val childJob = SupervisorJob(context[Job])
        // context is added after Dispatchers.Main.immediate, so a dispatcher supplied in context
        // overrides the main one.
        CoroutineScope(Dispatchers.Main.immediate + context + childJob).launch {
            this@asLiveList.onEach {
                live.postValue(it)
            }.collect()
        }
    }
