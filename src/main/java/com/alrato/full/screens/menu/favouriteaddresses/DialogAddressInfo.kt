/*
 * Shows the dialog for creating or editing one favourite address, working on shared objects held
 * by Variables. If SELECTED_FAVOURITE_ADDRESS is non-null it is the address being edited;
 * otherwise SAVED_FAVOURITE_ADDRESS is the new one being built. Field edits go both into local
 * Compose state and straight into that object. The address box jumps to the map-point sheet by
 * posting sheet and back-stack values. Save checks the fields, then hands off to saveAddress or
 * updateAddress; delete asks for confirmation and calls removeFavouriteAddress. All three requests
 * share one flag that drives the Save button's loading state.
 */
package com.alrato.full.screens.menu.favouriteaddresses

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandOutlineField
import com.alrato.full.components.brand.BrandText
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.extensions.rememberKeyboardController
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_SELECTABLE
import com.alrato.full.utils.AppMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.address.FavouriteAddress
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.ApiUtilsFactory

/**
 * The selected-or-saved choice is made again in every handler, so whichever object is non-null at
 * that moment gets the edits and is sent.
 */
@Composable
fun DialogAddressInfo() {
    val toasts = rememberToastHost()
    val apiUtilsFactory = rememberApiUtils()

    // The flag's value is nullable, and null counts as true. When the flag is explicitly false,
    // the field starts empty and the title falls back to its hardcoded text. remember has no keys,
    // so this is read only once, when the dialog enters composition.
    val name = remember {
        mutableStateOf(
            if (Variables.getInstance().NEED_INSTALL_NAME_ADDRESS.value ?: true) {
                Variables.getInstance().SELECTED_FAVOURITE_ADDRESS?.name
                    ?: Variables.getInstance().SAVED_FAVOURITE_ADDRESS.name
            } else {
                ""
            }
        )
    }

    // Only read in this file, for the address box text; no handler here writes it, so it shows
    // what the model held when the dialog was composed.
    val addressName = remember {
        mutableStateOf(
            Variables.getInstance().SELECTED_FAVOURITE_ADDRESS?.addressExt
                ?: Variables.getInstance().SAVED_FAVOURITE_ADDRESS.addressExt
        )
    }

    // Seeded like the address text; the comment field's handler keeps it and the model object in
    // step.
    val comment = remember {
        mutableStateOf(
            Variables.getInstance().SELECTED_FAVOURITE_ADDRESS?.comment
                ?: Variables.getInstance().SAVED_FAVOURITE_ADDRESS.comment
        )
    }

    // Only controls whether the confirmation alert is composed; the Delete button sets it and both
    // alert buttons clear it.
    val showRemoveDialog = remember { mutableStateOf(false) }
    // Shared by save, update and remove as the in-flight flag; BrandButton receives it as
    // isLoading.
    val requestSaveUpdate = remember { mutableStateOf(false) }

    // Coroutines launched here belong to the composition, so leaving the dialog cancels any
    // request still running.
    val scope = rememberCoroutineScope()

    if (remember { MutableInteractionSource() }.collectIsPressedAsState().value) {
        AppVars.getInstance().MAP_LIST_CALLED_FROM_FAVOURITE = true
        SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingFavouriteAddressesInfo)
        Variables.getInstance().PICK_MAP_POINT_BACK_STACK = SelectPointStack.FromFavouriteAddress
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressSelectPointOnMap)
    }

    // The confirmation alert is composed only while the flag is set, on top of the main dialog.
    if (showRemoveDialog.value) {
        BrandAlertDialog(
            title = stringResource(id = R.string.warning),
            message = stringResource(id = R.string.sure_to_remove_favourite_address),
            positiveButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.yes_mes),
                type = TypeBrandAlertDialogButton.TRANSPARENT,
                onClick = remember(scope, apiUtilsFactory, toasts) {
                    {
                        // Closed first, so the alert is gone while the request runs and cannot be
                        // confirmed twice.
                        showRemoveDialog.value = false

                        scope.launch {
                            // Set inside the coroutine, before the remove request is built.
                            requestSaveUpdate.value = true

                            // Removal uses only the selected address's id; with no selection or a
                            // null id, no request is made.
                            Variables.getInstance()
                                .SELECTED_FAVOURITE_ADDRESS
                                ?.id
                                ?.let {
                                    apiUtilsFactory
                                        .removeFavouriteAddress(it)
                                        .onEach {
                                            // On success the sheet switches to the address list
                                            // and the flag is left set. Only the failure and
                                            // exception paths clear it, so the button can be
                                            // pressed again.
                                            if (it.isSuccess()) {
                                                AppMetrics.MyAddresses.onRemove()
                                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(
                                                    BottomSheetEnums.SettingFavouriteAddresses
                                                )
                                            } else {
                                                requestSaveUpdate.value = false
                                                toasts.show(it.getErrorMessage())
                                            }
                                        }
                                        .catch {
                                            requestSaveUpdate.value = false
                                            ExceptionCatcher.print(it)
                                            toasts.show(R.string.same_error)
                                        }
                                        .collect()
                                }
                        }
                    }
                }
            ),
            negativeButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.no_mes),
                type = TypeBrandAlertDialogButton.GRAY,
                onClick = { showRemoveDialog.value = false }
            )
        )
    }

    // Its hide() runs before the jump to the map and before any save or update.
    val contentScope = rememberKeyboardController()

    // The title tracks the name field live, so typing a name replaces the fallback title at once.
    BaseDialog(
        title = with(name.value) {
            ifBlank { "Добавить адрес" }
        },
        content = remember(contentScope, scope, apiUtilsFactory, toasts) {
            {
                // The whole form is one item, so the fields scroll together inside the dialog.
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each keystroke goes into local state and into the model via updateName:
                        // the selected address if there is one, otherwise the saved draft.
                        BrandOutlineField(
                            modifier = Modifier.fillMaxWidth(),
                            label = stringResource(id = R.string.house),
                            singleLine = true,
                            value = name.value,
                            onValueChange = {
                                name.value = it
                                Variables.getInstance()
                                    .SELECTED_FAVOURITE_ADDRESS
                                    ?.also { address ->
                                        address.updateName(it)
                                    } ?: Variables.getInstance().SAVED_FAVOURITE_ADDRESS.updateName(it)
                            },
                        )

                        Spacer(modifier = Modifier.height(16.dp))

                        // Tapping here leaves the dialog for map-point selection instead of
                        // allowing the address to be typed.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(COLOR_SELECTABLE, RoundedCornerShape(14.dp))
                                .clip(RoundedCornerShape(14.dp))
                                .clickable(onClick = remember(contentScope) {
                                    {
                                        // The keyboard is hidden before the sheet changes.
                                        contentScope.hide()

                                        // Setting this true makes the name initializer above
                                        // reload the stored name when the dialog is composed
                                        // again, instead of starting empty.
                                        Variables.getInstance().NEED_INSTALL_NAME_ADDRESS.postValue(true)

                                        // The caller marker and both back-stack values are set
                                        // before CURRENT_SHEET_STATE is posted, so they are
                                        // already set when the new sheet is requested.
                                        AppVars.getInstance().MAP_LIST_CALLED_FROM_FAVOURITE = true
                                        SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingFavouriteAddressesInfo)
                                        Variables.getInstance().PICK_MAP_POINT_BACK_STACK = SelectPointStack.FromFavouriteAddress
                                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressSelectPointOnMap)
                                    }
                                }),
                            contentAlignment = Alignment.TopStart
                        ) {
                            BrandText(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 22.dp),
                                text = with(addressName.value) {
                                    // A blank address shows the enter-address placeholder, so the
                                    // tap target never renders empty.
                                    ifBlank { stringResource(id = R.string.enter_address) }
                                },
                            )
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        // The comment field has no singleLine flag, unlike the name field.
                        BrandOutlineField(
                            modifier = Modifier.fillMaxWidth(),
                            label = stringResource(id = R.string.comment),
                            value = comment.value,
                            onValueChange = {
                                comment.value = it
                                Variables.getInstance()
                                    .SELECTED_FAVOURITE_ADDRESS
                                    ?.also { address ->
                                        address.comment = it
                                    } ?: Variables.getInstance().SAVED_FAVOURITE_ADDRESS.apply {
                                    // this.comment inside apply is the saved draft's property, not
                                    // the local comment state, which was assigned on the line
                                    // above.
                                    this.comment = it
                                }
                            },
                        )

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 28.dp),
                            contentAlignment = Alignment.Center,
                        ) {

                            // Delete is offered only when editing an existing address; a new draft
                            // has nothing on the server to remove.
                            if (Variables.getInstance().SELECTED_FAVOURITE_ADDRESS != null) {
                                TextButton(
                                    modifier = Modifier.padding(bottom = 8.dp),
                                    onClick = { showRemoveDialog.value = true },
                                    content = {
                                        BrandText(text = stringResource(id = R.string.delete))
                                    }
                                )
                            }
                        }

                        // The button keeps its loading look while requestSaveUpdate is true,
                        // whether a save, update or remove set it.
                        BrandButton(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(id = R.string.save),
                            isLoading = requestSaveUpdate.value,
                            onClick = {
                                contentScope.hide()

                                Variables.getInstance()
                                    .SELECTED_FAVOURITE_ADDRESS
                                    .also { address ->
                                        if (address == null) {
                                            // A new draft is checked and then sent as a whole by
                                            // saveAddress, which reads the same object again.
                                            val addressToSave = Variables.getInstance().SAVED_FAVOURITE_ADDRESS
                                            val nameToSave = addressToSave.name

                                            // The checks run in order, and the first match picks
                                            // the message. Example: address blank and name "Home"
                                            // gives favourite_address_enter_address. Both blank
                                            // matches whatever the object's own isBlank() reports
                                            // first.
                                            val errorStringId = let {
                                                when {
                                                    addressToSave.isBlank() -> R.string.favourite_address_enter_name_or_address
                                                    addressToSave.address.isBlank() -> R.string.favourite_address_enter_address
                                                    nameToSave.isBlank() -> R.string.favourite_address_enter_name
                                                    else -> null
                                                }
                                            }

                                            // Metrics are recorded only once validation passes,
                                            // before the request starts.
                                            if (errorStringId == null) {
                                                AppMetrics.MyAddresses.onSave()
                                                saveAddress(scope, apiUtilsFactory, requestSaveUpdate, toasts)
                                            } else {
                                                // Validation failures only show a toast; the dialog
                                                // stays open and nothing is sent.
                                                toasts.show(errorStringId)
                                            }

                                        } else {
                                            // Typed nullable here, so the name check below uses
                                            // isNullOrBlank, unlike the draft branch.
                                            val nameToSave: String? = address.name

                                            // Same check order as for a new draft, applied to the
                                            // selected address.
                                            val errorStringId = let {
                                                when {
                                                    address.isBlank() -> R.string.favourite_address_enter_name_or_address
                                                    address.address.isBlank() -> R.string.favourite_address_enter_address
                                                    nameToSave.isNullOrBlank() -> R.string.favourite_address_enter_name
                                                    else -> null
                                                }
                                            }

                                            if (errorStringId == null) {
                                                AppMetrics.MyAddresses.onSave()
                                                // The selected object already holds the field edits,
                                                // since the handlers above changed it in place.
                                                updateAddress(scope, apiUtilsFactory, requestSaveUpdate, toasts, address)
                                            } else {
                                                toasts.show(errorStringId)
                                            }
                                        }
                                    }
                            }
                        )
                    }
                }
            }
        }
    )
}

/**
 * Renders the dialog against whatever Variables holds when the preview runs.
 */
@Composable
@Preview(widthDp = 320, heightDp = 280)
private fun DialogAddressInfoPreview() {
    AndroidTheme {
        DialogAddressInfo()
    }
}

/**
 * Sends SAVED_FAVOURITE_ADDRESS, read again when the request is built, to addFavouriteAddress and
 * turns each response into a toast. On success without server messages it also switches the sheet
 * back to the address list. stateIndicator is set for the request and cleared after each emission
 * or on an exception.
 */
private fun saveAddress(
    scope: CoroutineScope,
    apiUtilsFactory: ApiUtilsFactory,
    stateIndicator: MutableState<Boolean>,
    host: ToastHost
) {
    scope.launch {

        // Set before the request flow is created, so the button shows loading at once.
        stateIndicator.value = true

        apiUtilsFactory
            .addFavouriteAddress(Variables.getInstance().SAVED_FAVOURITE_ADDRESS)
            .onEach {
                // A server message takes priority: if there is one, only it is shown, and the
                // sheet is not switched even when the response succeeded. Example: success with
                // messages ["x"] shows "x" and stays in the dialog.
                it.messages
                    .firstOrNull()
                    ?.let {
                        host.show(it)
                    }
                    ?: run {
                        // Reached only when the response had no messages.
                        if (it.isSuccess()) {
                            host.show(R.string.favourite_address_saved)
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddresses)
                        } else {
                            host.show(R.string.favourite_address_not_saved)
                        }
                    }

                // Cleared after every emission, whatever branch ran above.
                stateIndicator.value = false
            }
            .catch {
                // Any exception, whether from the request or from onEach, ends here with a generic
                // not-saved toast.
                ExceptionCatcher.print(it)

                host.show(R.string.favourite_address_not_saved)

                stateIndicator.value = false
            }
            .collect()
    }
}

/**
 * Same flow as saveAddress, but sends the given address through updateFavouriteAddress and uses
 * the updated or not-updated texts.
 */
private fun updateAddress(
    scope: CoroutineScope,
    apiUtilsFactory: ApiUtilsFactory,
    stateIndicator: MutableState<Boolean>,
    host: ToastHost,
    address: FavouriteAddress,
) {
    scope.launch {

        // Set before the request starts, like in saveAddress.
        stateIndicator.value = true

        apiUtilsFactory
            .updateFavouriteAddress(address)
            .onEach {
                // As in saveAddress, a first server message replaces the success or failure text
                // and stops the jump back to the list.
                it.messages
                    .firstOrNull()
                    ?.let {
                        host.show(it)
                    }
                    ?: run {
                        if (it.isSuccess()) {
                            host.show(R.string.favourite_address_updated)
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddresses)
                        } else {
                            host.show(R.string.favourite_address_not_updated)
                        }
                    }

                // Cleared after each emission, so a flow that emits several times re-enables the
                // button after the first one.
                stateIndicator.value = false
            }
            .catch {
                // Exceptions end in the not-updated toast and clear the loading flag, leaving the
                // dialog open for another try.
                ExceptionCatcher.print(it)

                host.show(R.string.favourite_address_not_updated)

                stateIndicator.value = false
            }
            .collect()
    }
}
