/*
 * Turns a settings flow into a flow of each emitted user email.
 */
package com.alrato.full.base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import ru.alrato.api.data.SettingsData

fun Flow<SettingsData>.userEmails(): Flow<String> = map(SettingsData::getUserEmail)
