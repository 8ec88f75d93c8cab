/*
 * Shows a dialog where the user edits the comment of a pre-order and saves it to the server. The
 * typed text lives in `orderComment` and the button spinner in `isLoading`; both are created once
 * in `FutureChangeComment` and passed to `editComment`. That function reads the order id, starts
 * the request on an IO coroutine and collects the resulting flow. A successful result switches the
 * bottom sheet to the full-info screen, while a failed result or an exception shows a toast.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandOutlineField
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import ru.alrato.api.data.ToastHost
import ru.alrato.api.utils.modules.ApiUtilsFactory

/*
* screen to change comment of pre-order
* */
@Composable
fun FutureChangeComment() {
    // Seeded from `Variables.instance.futureOrderComment` only on first composition, so later
    // changes to that variable don't reach an open dialog. Edits stay in this state until they are
    // saved.
    val orderComment = remember { mutableStateOf(Variables.instance.futureOrderComment) }
    // True from the save tap until the flow emits a result or throws; it drives the button's
    // loading state.
    val isLoading = remember { mutableStateOf(false) }
    // The scope is tied to this composition, so leaving the dialog cancels a request that is still
    // running.
    val scope = rememberCoroutineScope()
    val apiUtils = rememberApiUtils()
    val host = rememberToastHost()

    BaseDialog(
        title = "",
        startPadding = 0.dp,
        endPadding = 0.dp
    ) {
        item {
            FutureChangeCommentLambdas.changeCommentTitle(this)
        }

        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Variables.instance.DEFAULT_DIALOG_START_PADDING,
                        end = Variables.instance.DEFAULT_DIALOG_START_PADDING
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                BrandOutlineField(
                    value = orderComment.value,
                    onValueChange = { orderComment.value = it },
                    label = stringResource(R.string.comment_to_driver),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(16.dp))

            }

            Spacer(modifier = Modifier.height(16.dp))
            Box(
                modifier = Modifier.padding(
                    start = Variables.instance.DEFAULT_DIALOG_START_PADDING,
                    end = Variables.instance.DEFAULT_DIALOG_START_PADDING
                ), contentAlignment = Alignment.TopStart
            ) {
                // Passes the shared states so `editComment` can flip the spinner and read the
                // current text.
                BrandButton(
                    onClick = {
                        editComment(
                            host, scope, isLoading, apiUtils, orderComment
                        )
                    },
                    text = stringResource(R.string.save),
                    modifier = Modifier.fillMaxWidth(),
                    isLoading = isLoading.value,
                )
            }
        }
    }
}

private fun editComment(
    host: ToastHost,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    apiUtils: ApiUtilsFactory,
    orderComment: MutableState<String>,
) {
    // When the id is blank, only a toast is shown: no request is sent and `isLoading` is left
    // false.
    val id = Variables.instance.ORDER_ID_TO_OPEN
    if (id.isBlank()) {
        host.show(R.string.error_editing)
        return
    }
    // Set before launching so the button shows loading at once, not after the coroutine starts.
    isLoading.value = true
    scope.launch(Dispatchers.IO) {
        // Reads `orderComment.value` when the coroutine runs, so the sent text is whatever the
        // field held at that moment.
        apiUtils.changeComment(id, orderComment.value).onEach {
            // Cleared for every emitted result, whether it succeeded or not.
            isLoading.value = false
            if (it.isSuccess) {
                // On success the sheet moves to `SettingMenuFutureFullInfo`; `futureOrderComment`
                // is not updated here.
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuFutureFullInfo)
            } else {
                host.show(it.getErrorMessage())
            }
        }.handleCatchAndCollect {
            // Thrown errors also clear loading, then show the generic editing error instead of a
            // server message.
            isLoading.value = false
            host.show(R.string.error_editing)
        }
    }
}
