/*
 * Renders a profile-editing sheet with name, phone and email fields loaded once from the settings
 * DataStore, plus buttons that open delete-account and sign-out confirmation dialogs. Edits stay
 * in local Compose state until the done button launches onClickOk. That function re-reads the
 * DataStore and skips name, email and 10-character phone values that match what is stored. A
 * changed name or email goes to BaseActivity, while a changed phone goes to the API and, on
 * success, switches the shared sheet state to the code-entry screen. The sheet closes by posting
 * BottomSheetEnums.None only when no step flagged an error or started a phone change.
 */
package com.alrato.full.screens.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.base.BaseActivity
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.OutlinedBrandPhoneField
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandOutlineField
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.unparsePhone
import com.alrato.full.utils.AppMetrics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alrato.api.isPhone
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.RegexUtils
import ru.alrato.api.utils.getSettingsDataStore

@Composable
fun SettingsProfile(baseActivity: BaseActivity) {

    val activity = baseActivity
    val toastHost = rememberToastHost()
    // Used both for the phone change in onClickOk and for deleteAccountLogic from the delete
    // dialog.
    val apiCall = rememberApiUtils()

    var exitDialog by remember {
        mutableStateOf(false)
    }

    var showDeleteAlert by remember {
        mutableStateOf(false)
    }

    // scope runs account deletion and scope1 runs onClickOk. Both come from
    // rememberCoroutineScope, so their coroutines are cancelled when SettingsProfile leaves the
    // composition.
    val scope = rememberCoroutineScope()
    val scope1 = rememberCoroutineScope()
    val context = LocalContext.current

    if (showDeleteAlert)
        BrandAlertDialog(
            title = stringResource(id = R.string.warning),
            message = stringResource(id = R.string.delete_account_message),
            positiveButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.delete_account),
                type = TypeBrandAlertDialogButton.TRANSPARENT
            ) {
                // The delete request is launched and the dialog is hidden straight away, so the
                // dialog does not wait for the result of deleteAccountLogic.
                scope.launch {
                    deleteAccountLogic(apiCall, activity, toastHost)
                }
                showDeleteAlert = false
            },
            negativeButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.cancel),
                type = TypeBrandAlertDialogButton.GRAY
            ) {
                showDeleteAlert = false
            },
            onDismissRequest = {
                showDeleteAlert = false
            }
        )

    if (exitDialog)
        BrandAlertDialog(
            title = stringResource(id = R.string.warning),
            message = stringResource(id = R.string.exit_from_profile_message),
            positiveButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.exit),
                type = TypeBrandAlertDialogButton.TRANSPARENT
            ) {
                // The flag is cleared before exitFromProfile, so the dialog is not drawn again on
                // the next recomposition.
                exitDialog = false
                activity.exitFromProfile()
            },
            negativeButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.cancel),
                type = TypeBrandAlertDialogButton.GRAY
            ) {
                exitDialog = false
            },
            onDismissRequest = {
                exitDialog = false
            }
        )


    // These three fields hold the user's unsaved edits. They start empty and are filled by the
    // LaunchedEffect below.
    var nameFromStorage by remember {
        mutableStateOf("")
    }

    var emailFromStorage by remember {
        mutableStateOf("")
    }

    // Kept as a TextFieldValue rather than a String so the cursor position can be set when the
    // stored phone is loaded.
    var phoneFromStorage by remember {
        mutableStateOf(TextFieldValue(""))
    }
    // The Unit key makes this run once per entry into the composition. Each value is read from the
    // first DataStore emission only, so any edit typed before a read completes is overwritten by
    // the stored value.
    LaunchedEffect(Unit) {
        SettingsProfilePhoneFlow(context.getSettingsDataStore().data).first().also {

            // TextRange(it.length) puts the cursor after the last character; a 10-character stored
            // value places it at index 10.
            phoneFromStorage = TextFieldValue(it, TextRange(it.length))
        }

        context.getSettingsDataStore().data.map { userPrefs ->
            userPrefs.userName
        }.first().also {

            nameFromStorage = it
        }
        context.getSettingsDataStore().data.map { userPrefs ->
            userPrefs.userEmail
        }.first().also {

            emailFromStorage = it

        }

    }

    // Saves the changed fields and closes the sheet when nothing else needs user input
    suspend fun onClickOk() {
        // Any step that shows an error or starts a phone change sets this to false, which keeps
        // the sheet open at the end.
        var close = true
        // The stored values are read fresh here because the state fields hold the user's edits,
        // not what is saved.
        val storageEmail =
            context
                .getSettingsDataStore()
                .data
                .map { i ->
                    i.userEmail
                }
                .first()

        val storageName =
            context
                .getSettingsDataStore()
                .data
                .map { i ->
                    i.userName
                }
                .first()

        emailFromStorage.trim().let {
            if (it == storageEmail) return@let
            RegexUtils.isValidEmail(it).let { isEmail ->
                if (isEmail) {
                    AppMetrics.Settings.Profile.onEmailChange()
                    activity.changeEmail(it)
                } else {
                    close = false
                    activity.showToast(R.string.enter_email_error)
                }
            }
        }

        // Unlike the email, the name is compared and checked without trimming.
        nameFromStorage.let { nameStr ->
            if (nameStr == storageName) return@let

            RegexUtils.checkInputNN(nameStr).let { isCorrect ->
                if (isCorrect) {
                    // Only changeName is switched to the Main dispatcher; changeEmail above is
                    // called from the current coroutine context.
                    withContext(Dispatchers.Main) {
                        activity.changeName(nameFromStorage)
                    }

                } else {
                    close = false
                    activity.showToast(R.string.error_incorrect_name)
                }
            }
        }

        // The branch depends on the length of the unparsePhone result, not on isPhone(). Length 10
        // goes on to the comparison, and a length such as 9 or 11 shows the enter_phone_number
        // toast. That toast appears even if the phone was never edited.
        phoneFromStorage.text.unparsePhone().toString().let { isPhone ->
            when (isPhone.length) {
                10 -> {
                    val phonePref =
                        context
                            .getSettingsDataStore()
                            .data
                            .map { i ->
                                i.userPhone
                            }
                            .first()

                    // A number equal to the stored userPhone makes no request, so close keeps
                    // whatever the email and name steps left it as.
                    if (isPhone == phonePref) return@let

                    // collect() suspends until the changePhone flow completes, so the final close
                    // check runs only after the API result has been handled.
                    apiCall
                        .changePhone(isPhone)
                        .onEach {
                            // Success also sets close to false, because the sheet is switched to
                            // the code-entry state here instead of being closed.
                            close = false
                            if (it.isSuccess()) {
                                // The pending number is stored in the shared Variables singleton
                                // before the sheet state changes.
                                Variables.getInstance().userPhoneToChange = isPhone
                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuProfileEnterCode)
                            } else
                                toastHost.show(it.getErrorMessage())
                        }
                        .catch {
                            // Any exception from the flow is logged and shown as a generic error,
                            // and the sheet stays open.
                            close = false
                            ExceptionCatcher.print(it)
                            toastHost.show(R.string.same_error)
                        }
                        .collect()

                }

                else -> {
                    close = false
                    toastHost.show(R.string.enter_phone_number)
                }
            }
        }

        // Email and name are saved before the phone is checked. An invalid phone therefore keeps
        // the sheet open even after those two changes were already sent.
        if (close)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
    }

    var focusedCountry by remember { mutableStateOf(false) }
    var focusedPhone by remember { mutableStateOf(false) }
    var focusedEmail by remember { mutableStateOf(false) }

    // This drives the name field's isValidInput, not a button. focusedCountry is set by the name
    // field, so the mark is hidden while that field has focus and when the name is blank.
    val isOkButtonActive by remember {
        derivedStateOf {
            !focusedCountry && nameFromStorage.isNotBlank()
        }
    }
    // Validity comes from isPhone() on the raw field text and is hidden while the phone field has
    // focus.
    val isOkPhoneButtonActive by remember {
        derivedStateOf {
            !focusedPhone && phoneFromStorage.text.isPhone()
        }
    }

    val isRegister =
        context
            .getSettingsDataStore()
            .data
            .map { i ->
                i.emailIsActive
            }

    // The initial false makes the email field show as not valid until the DataStore emits its
    // first emailIsActive value.
    val logined by isRegister.collectAsState(initial = false)

    // The email field's validity follows the stored emailIsActive flag, not the email's format,
    // and is hidden while that field has focus.
    val isLogined by remember {
        derivedStateOf {
            !focusedEmail && logined
        }
    }

    BaseDialog(
        title = stringResource(id = R.string.change_account),
        horizontalPadding = 0.dp
    ) {
        item {
            BrandOutlineField(
                modifier = Modifier.fillMaxWidth().onFocusChanged {
                    focusedCountry = it.hasFocus
                },
                label = "Как обращаться",
                isValidInput = isOkButtonActive,
                value = nameFromStorage,
                onValueChange = { newName ->
                    nameFromStorage = newName
                }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The phone field takes the whole TextFieldValue, so cursor and selection changes come
            // back through onFieldChange.
            OutlinedBrandPhoneField(
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged {
                        focusedPhone = it.hasFocus
                    },
                isValidInput = isOkPhoneButtonActive,
                value = phoneFromStorage,
                onFieldChange = { newPhone ->
                    phoneFromStorage = newPhone
                }
            )
            Spacer(modifier = Modifier.height(16.dp))
            BrandOutlineField(
                modifier = Modifier.fillMaxWidth().onFocusChanged {
                    focusedEmail = it.hasFocus
                },
                label = "Введите email",
                keyboardType = KeyboardType.Email,
                isValidInput = isLogined,
                value = emailFromStorage,
                onValueChange = { newEmail -> emailFromStorage = newEmail }
            )
            val modalHeight = 28.dp
            Spacer(modifier = Modifier.height(modalHeight))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 46.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // These buttons only set the dialog flags; the dialogs themselves are drawn at the
                // top of SettingsProfile.
                TextButton(onClick = { showDeleteAlert = true }) {
                    Text(
                        modifier = Modifier,
                        style = AndroidTheme.typography.TextSmApp.copy(color = AndroidTheme.colors.textMtr),
                        text = stringResource(R.string.delete_account),
                    )
                }
                // The weighted spacer takes the leftover width, pushing the exit button to the far
                // end of the row.
                Spacer(modifier = Modifier.weight(1f))
                TextButton(onClick = { exitDialog = true }) {
                    Text(
                        modifier = Modifier,
                        style = AndroidTheme.typography.TextSmApp.copy(color = AndroidTheme.colors.textMtr),
                        text = stringResource(R.string.exit),
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Each tap starts its own onClickOk coroutine in scope1.
            BrandButton(
                onClick = {
                    scope1.launch {
                        onClickOk()
                    }
                },
                text = stringResource(R.string.gotovo),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

/**
 * Renders only an empty Text inside AndroidTheme; it does not call SettingsProfile, which needs a
 * BaseActivity.
 */
@Preview
@Composable
private fun SettingsProfilePreview() {
    AndroidTheme {

        Text("")
    }
}
