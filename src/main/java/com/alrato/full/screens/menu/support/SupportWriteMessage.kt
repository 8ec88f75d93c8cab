/*
 * Renders a support dialog where the user enters an email and a message, can attach one file, and
 * sends both through the hosting activity. Attachment state lives on the activity as LiveData: an
 * upload flag and a file name. The composable observes both and, when the file row is tapped,
 * either starts the activity's picker or deletes the stored file and clears the flag. The email is
 * prefilled once from the settings DataStore and validated on focus loss and on send. A successful
 * send records a metric, calls activity.sendDataToSupport and switches the bottom sheet back to
 * SupportMain.
 */
package com.alrato.full.screens.menu.support

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.activities.ActivityMain
import com.alrato.full.base.BaseActivity
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandOutlineField
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberKeyboardController
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.FIELD_ERROR_COLOR
import com.alrato.full.utils.AppMetrics
import com.alrato.full.R

import java.util.UUID

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.alrato.api.utils.RegexUtils
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.StorageUtils

@Composable
fun SupportWriteMessage(activity: BaseActivity) {

    // Message text; it is the only input that btnAvailable reads, so the email never enables or
    // disables the send button.
    val commentInput = remember { mutableStateOf("") }
    // Until the LiveData emits, the initial false means the row shows the "attach" branch.
    val filePersist = activity.stateUploadSupportFile.observeAsState(false)
    val fileName = activity.stateUploadSupportName.observeAsState("")
    val fileNameKeep = remember { mutableStateOf("") }
    // Reruns whenever the activity's file name changes. A blank name is replaced by a random UUID,
    // so the attached row always shows some text, and each new blank name gets a fresh UUID.
    LaunchedEffect(fileName.value) { fileNameKeep.value = fileName.value.ifBlank { UUID.randomUUID().toString() } }
    val email = remember { mutableStateOf("") }
    val context = LocalContext.current
    // Created once per composition with the composable's context; it is used here only to delete
    // the attached support file.
    val storage = remember { mutableStateOf(StorageUtils(context)) }
    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, so it runs once when the composable enters composition. It takes only the
    // first DataStore emission, so later settings changes do not reach the field.
    LaunchedEffect(Unit) {
        email.value = context.getSettingsDataStore().data.map { it.userEmail }.first()
    }
    // derivedStateOf recomputes only when commentInput changes; for example, "   " keeps the
    // button disabled and "hi" enables it.
    val btnAvailable: State<Boolean> = remember {
        derivedStateOf {
            (commentInput.value.isNotBlank())
        }
    }
    // Set on send when the trimmed email fails validation, and cleared by any edit to the email.
    // It drives the field colour and hasError, and the animated block below it.
    val btnError = remember { mutableStateOf(false) }
    // Animates the email field's container colour between the error colour and the brand colour as
    // btnError flips.
    val color by animateColorAsState(
        if (btnError.value) FIELD_ERROR_COLOR else BRAND_COLOR,
        label = ""
    )
    // Evaluated once at first composition, before the effect above has loaded the stored email.
    // After that it changes only through the focus handler on the email field.
    val emailValid = remember { mutableStateOf(RegexUtils.isValidEmail(email.value.trim())) }
    val keyboard = rememberKeyboardController()

    BaseDialog(
        title = stringResource(R.string.support_send_title),
        modifier = Modifier.imePadding(),
        titleFontSize = 18
    ) {
        item {
            Spacer(Modifier.height(16.dp))
        }
        item {
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                BrandOutlineField(
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp).onFocusChanged {
                        // On focus loss the trimmed email is checked again. While the field is
                        // focused the flag is forced to false, so it never shows as valid during
                        // editing.
                        if (!it.hasFocus) {
                            coroutineScope.launch {
                                emailValid.value = RegexUtils.isValidEmail(email.value.trim())
                            }
                        } else {
                            emailValid.value = false
                        }
                    },
                    label = "Ваша почта",
                    value = email.value,
                    onValueChange = {
                        btnError.value = false
                        email.value = it
                    },
                    imeAction = ImeAction.Next,
                    containerColor = color,
                    hasError = btnError.value,
                    isValidInput = emailValid.value
                )
                AnimatedVisibility(btnError.value,
                    enter = expandVertically(),
                    exit = shrinkVertically()
                ) {

                }
            }
        }
        item {
            // Free-text message with at least three visible lines; its value alone controls
            // whether Send is enabled.
            BrandOutlineField(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                value = commentInput.value,
                minLines = 3,
                label = stringResource(R.string.support_input_placeholder),
                onValueChange = {
                    commentInput.value = it
                },
            )
        }
        item {
            Spacer(Modifier.height(16.dp))
        }
        // UPLOAD
        item {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().heightIn(min = 36.dp).clickable {
                    // Tapping toggles the attachment. With a file present, the stored file is
                    // deleted and false is posted; postValue delivers asynchronously, so the row
                    // switches back on a later main-thread pass. Otherwise the activity's picker
                    // is opened.
                    if (filePersist.value) {
                        storage.value.deleteSupportFile()
                        activity.stateUploadSupportFile.postValue(false)
                    } else activity.pickImageToSupport()
                }
            ) {
                // Attached branch: the name takes the remaining width through weight(1f). The
                // plus-circle icon is rotated 45 degrees so it reads as a remove mark.
                if (filePersist.value) {
                    BrandText(text = "Загружено: ", fontSize = 14, color = COLOR_GRAY)
                    BrandText(fileNameKeep.value, modifier = Modifier.weight(1f), fontSize = 14)
                    Image(
                        painter = painterResource(R.drawable.baseline_add_circle_outline_24),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp).rotate(45f),
                        colorFilter = ColorFilter.tint(COLOR_B3)
                    )
                } else {
                    // Unattached branch: an attach icon, a link-coloured label and a hint, all on
                    // one line.
                    Image(
                        painter = painterResource(R.drawable.baseline_attach_file_24),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        colorFilter = ColorFilter.tint(Color(0xFF0000CD))
                    )
                    Spacer(Modifier.width(4.dp))
                    BrandText("Загрузить файл", color = Color(0xFF0000CD), fontSize = 14, fontWeight = FontWeight.W500)
                    Spacer(Modifier.width(8.dp))
                    BrandText(text = stringResource(R.string.support_upload_hint), fontSize = 12, color = COLOR_GRAY)
                }
            }
        }
        item {
            Spacer(Modifier.height(16.dp))
        }
        item {
            BrandButton(
                text = stringResource(R.string.send),
                modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                isEnabled = btnAvailable.value,
                onClick = {
                keyboard.hide()
                btnError.value = !RegexUtils.isValidEmail(email.value.trim())
                if (!btnError.value) {
                    // Reached only after the email passes. If checkInputNN rejects the comment, a
                    // toast is shown and the dialog stays open with its inputs intact.
                    when {
                        RegexUtils.checkInputNN(commentInput.value) -> {
                            AppMetrics.Support.onMessageSent()
                            activity.sendDataToSupport(commentInput.value, email.value.trim())
                            // Posting SupportMain to the shared sheet state moves the user back to
                            // the main support screen after sending.
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SupportMain)
                        }
                        else -> {
                            activity.showToast(R.string.enter_correct_comment)
                        }
                    }
                }
            })
        }
    }

}

@Composable
@Preview
fun SupportWriteMessagePreview() {
    // The preview builds an ActivityMain directly to satisfy the BaseActivity parameter.
    SupportWriteMessage(ActivityMain())
}
