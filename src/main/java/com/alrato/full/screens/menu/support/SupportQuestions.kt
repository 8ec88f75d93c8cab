package com.alrato.full.screens.menu.support

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.alrato.full.R
import com.alrato.full.components.BaseDialog

import ru.alrato.api.data.api.support.FaqData
import ru.alrato.api.prefs.ApiVariables

/**
 * The questions and answers loaded with the app's base data; one answer is open at a time, and
 * tapping the open question closes it.
 */
@Composable
fun SupportQuestions() {
    val selected = remember { mutableStateOf<FaqData?>(null) }

    BaseDialog(title = stringResource(R.string.questions_and_answers)) {
        items(ApiVariables.questions) { item ->
            QuestionItem(item, selected.value == item) {
                selected.value = if (selected.value == item) null else item
            }
        }
    }
}
