/*
 * Holds the composable content for the support screen's list rows and its preview. Each row shows
 * an icon and a title from a string resource. Tapping a row first records a metric event and then
 * posts the matching bottom-sheet value to the shared sheet state.
 */
package com.alrato.full.screens.menu.support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.alrato.full.R
import com.alrato.full.activities.ActivityMain
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.utils.AppMetrics

// Support screen items


internal object ComposableSingletonsSupportScreenKt {
    /**
     * Tapping this row logs the questions click and then posts SupportQuestions as the current
     * sheet.
     */
    val questionsAndAnswersItem: @Composable LazyItemScope.() -> Unit = {
        val supportQuestionText = stringResource(id = R.string.questions_and_answers)

        DrawSupportItem(
            startImage = R.drawable.support_questions,
            title = supportQuestionText,
            onClick = {
                AppMetrics.Support.onClickQuestions()

                SyncProtoRes.CURRENT_SHEET_STATE.postValue(
                    BottomSheetEnums.SupportQuestions
                )
            }
        )
    }

    /**
     * Follows the same pattern as the questions row, but logs the write-to-support click and posts
     * SupportWriteMessage.
     */
    val writeToSupportItem: @Composable LazyItemScope.() -> Unit = {
        val supportWriteMessageText = stringResource(id = R.string.support_send_title)

        DrawSupportItem(
            startImage = R.drawable.support_write_to_support,
            title = supportWriteMessageText,
            onClick = {
                AppMetrics.Support.onClickWriteToSupport()

                SyncProtoRes.CURRENT_SHEET_STATE.postValue(
                    BottomSheetEnums.SupportWriteMessage
                )
            }
        )
    }

    /**
     * The preview builds an ActivityMain instance directly and passes it to SupportScreen.
     */
    val supportScreenPreview: @Composable () -> Unit = {
        val mainActivity = ActivityMain()

        SupportScreen(mainActivity)
    }
}
