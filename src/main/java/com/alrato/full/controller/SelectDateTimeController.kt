package com.alrato.full.controller

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberSelectDateTimeController(): SelectDateTimeController {
    val dateListState = rememberLazyListState()
    val hourListState = rememberLazyListState()
    val minuteListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current


    // remember has no keys, so the first states, scope and context are kept across recompositions.
    return remember {
        // Arguments are passed as hour, minute, date, not in the order the states are created.
        SelectDateTimeController(
            hourListState,
            minuteListState,
            dateListState,
            coroutineScope,
            context
        )
    }
}
