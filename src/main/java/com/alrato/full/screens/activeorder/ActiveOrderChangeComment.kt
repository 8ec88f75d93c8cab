/*
 * Shows a dialog for editing the active order's comment and saving it through the API. The
 * composable keeps the draft text and a loading flag in remembered state. The save button passes
 * them to editComment, along with the coroutine scope, the API factory and the toast host.
 * editComment sends the request on the IO dispatcher and clears the loading flag on any outcome.
 * On success it posts a new bottom sheet state and turns on the order progress flag; otherwise it
 * shows a toast.
 */
package com.alrato.full.screens.activeorder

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
import com.alrato.full.screens.menu.future.FutureChangeCommentLambdas
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.data.ToastHost
import ru.alrato.api.utils.modules.ApiUtilsFactory

@Composable
fun ActiveOrderChangeComment() {
    // Seeded once from the active order's comment, or an empty string when there is no active
    // order or its comment is null; later edits live only in this state, not in Variables.
    val orderComment = remember {
        mutableStateOf(Variables.instance.activeOrderInfo?.comment ?: "")
    }

    // Drives the button's loading look; editComment sets it true before the request and false once
    // a response or error arrives.
    val isLoading = remember {
        mutableStateOf(false)
    }

    val scope = rememberCoroutineScope()
    val factory = rememberApiUtils()
    val host = rememberToastHost()

    BaseDialog(
        title = "",
        startPadding = 0.dp,
        endPadding = 0.dp
    ) {
        // The title content comes from FutureChangeCommentLambdas, which receives this item's
        // scope.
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
                horizontalAlignment = Alignment.Start,
            ) {
                BrandOutlineField(
                    value = orderComment.value,
                    onValueChange = {
                        orderComment.value = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = stringResource(id = R.string.comment_to_driver)
                )

                Spacer(modifier = Modifier.height(16.dp))
            }

            // This sits after the column's own 16dp spacer, so the field and button end up 32dp
            // apart.
            Spacer(modifier = Modifier.height(16.dp))

            Box(
                modifier = Modifier.padding(
                    start = Variables.instance.DEFAULT_DIALOG_START_PADDING,
                    end = Variables.instance.DEFAULT_DIALOG_START_PADDING
                ),
                contentAlignment = Alignment.TopStart
            ) {
                // onClick passes the MutableState objects rather than their values, so editComment
                // reads the draft as it is at click time.
                BrandButton(
                    text = stringResource(id = R.string.save),
                    onClick = {
                        editComment(
                            host = host,
                            scope = scope,
                            isLoading = isLoading,
                            factory = factory,
                            orderComment = orderComment
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    isLoading = isLoading.value
                )
            }
        }
    }
}

// Sends the edited comment for the active order and switches the sheet back on success.
private fun editComment(
    host: ToastHost,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    factory: ApiUtilsFactory,
    orderComment: MutableState<String>
) {
    // Read once here; the launched coroutine uses this snapshot's id even if the active order
    // changes meanwhile.
    val activeOrderInfo = Variables.instance.activeOrderInfo

    // Without an active order there is nothing to update, so it shows the error toast and leaves
    // the loading flag untouched.
    if(activeOrderInfo == null){
        host.show(R.string.error_editing)
        return
    }

    // Set before launching so the button shows loading right away.
    isLoading.value = true
    scope.launch(Dispatchers.IO) {
        // Builds the request flow with the comment text as it is now; later edits are not sent.
        val flow = factory.changeComment(
            orderId = activeOrderInfo.id,
            comment = orderComment.value
        ).onEach { respond ->
            isLoading.value = false

            if (respond.isSuccess()) {
                // On success, posts the OrderIsCreated sheet state and turns on the order progress
                // display.
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderIsCreated)
                SyncProtoRes.showOrderProgressInfo.postValue(true)
            } else {
                // A non-success response shows the error message it carries.
                val errorMessage = respond.getErrorMessage()
                host.show(errorMessage)
            }
        }

        // Nothing runs until this collects the flow; the lambda resets the flag and shows the
        // generic editing error.
        flow.handleCatchAndCollect {
            isLoading.value = false
            host.show(R.string.error_editing)
        }
    }

}
