/*
 * Reads the saved token once and, only when it is non-blank, shows the Google dialog or, if base
 * permissions are missing, requests them first.
 */
package com.alrato.full.activities

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.PermissionUtils

internal suspend fun ActivityMain.checkToken() {
    val token = getSettingsDataStore(this).data.map { it.token }.first()
    if (token.isNotBlank()) {
        if (permissionUtils.hasBasePermissions()) {
            showDialogGoogle()
        } else {
            permissionRequest.launch(PermissionUtils.getBasePermissions())
        }
    }
}
