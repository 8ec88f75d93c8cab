/*
 * Shows a help dialog that lists the support problems from ApiVariables.problemsList, one tappable
 * row per problem. A tap stores the chosen problem in the shared Variables instance and then posts
 * the SupportWriteMessage sheet state, which hands control on to the message sheet.
 */
package com.alrato.full.screens.menu.support

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables

import ru.alrato.api.prefs.ApiVariables

@Composable
fun SupportHelp() {
    // The content lambda builds lazy list items keyed by problem id, so each row keeps its
    // identity when the list changes.
    BaseDialog(
        title = stringResource(R.string.help),
        content = {
            items(ApiVariables.problemsList, key = { it.id }) { problem ->
                Row(
                    modifier = Modifier
                        .clickable {
                            // The problem is stored before the sheet state is posted, so it is
                            // already set when the next sheet appears.
                            Variables.getInstance().SELECTED_SUPPORT_PROBLEM = problem
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SupportWriteMessage)
                        }
                        .heightIn(min = 56.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the subject all the leftover width, which pushes the arrow
                    // to the row's end.
                    BrandText(problem.subject, modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(R.drawable.arrow),
                        contentDescription = "arrow"
                    )
                }
            }

        }
    )
}
