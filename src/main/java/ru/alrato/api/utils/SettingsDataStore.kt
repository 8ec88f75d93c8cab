package ru.alrato.api.utils

import android.content.Context
import androidx.datastore.core.DataStore
import ru.alrato.api.data.SettingsData

/**
 * The app's settings store ([settingsDataStore]), for the callers that take the context as the
 * receiver.
 */
fun Context.getSettingsDataStore(): DataStore<SettingsData> = settingsDataStore

/**
 * The same store, for the callers that pass the context.
 */
@JvmName("getSettingsDataStoreOf")
fun getSettingsDataStore(context: Context): DataStore<SettingsData> = context.settingsDataStore
