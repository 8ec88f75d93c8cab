/*
 * Declares the app's SettingsData DataStore, which is stored in app_settings.pb, serialized by
 * ProtoSettingsUtils and given one SharedPreferences migration. Before the first read, DataStore
 * runs that migration, which starts from the current data and copies the old preference keys into
 * the proto builder field by field.
 */
@file:JvmName("ProtoSettingsUtilsKt")

package ru.alrato.api.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import androidx.datastore.migrations.SharedPreferencesMigration
import androidx.datastore.migrations.SharedPreferencesView
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import ru.alrato.api.getStr
import ru.alrato.api.data.SettingAddressData
import ru.alrato.api.data.SettingGeoPoint
import ru.alrato.api.data.SettingsData

/**
 * The delegate creates the DataStore once and returns it on every access, and produceMigrations
 * hands it the application context.
 */
val Context.settingsDataStore: DataStore<SettingsData> by dataStore(
    fileName = "app_settings.pb",
    serializer = ProtoSettingsUtils,
    produceMigrations = { getMigrations(it) }
)

private fun getPrefs(context: Context): SharedPreferences {
    try {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        EncryptedSharedPreferences.create(
            "crypto_app_settings",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )!!
    } catch (e: Exception) {
    }
    // The returned preferences are the private file named app_setting, so the migration reads its
    // keys from there.
    return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
}

private fun getMigrations(context: Context): List<DataMigration<SettingsData>> {
    // The preferences are resolved once, here, and the producer lambda below hands that same
    // object to the migration.
    val preferences: SharedPreferences = getPrefs(context)
    // Absent keys take the given defaults: floats become 0f, so a missing position migrates as 0,
    // 0, and canShowDialogAddCard becomes true, which the negation turns into
    // ignoreShowDialogAddCard = false.
    return listOf(
        SharedPreferencesMigration({
            preferences
        }, migrate = { sharedPref: SharedPreferencesView, data: SettingsData ->
            data.toBuilder()
                .setUserName(sharedPref.getStr("name"))
                .setUserEmail(sharedPref.getStr("email"))
                .setToken(sharedPref.getStr("token"))
                .setPromocode(sharedPref.getStr("promo"))
                .setLogin(sharedPref.getStr("login"))
                .setLastUserPosition(
                    SettingGeoPoint.newBuilder()
                        .setLatitude(sharedPref.getFloat("lat", 0f))
                        .setLongitude(sharedPref.getFloat("lon", 0f))
                        .build()
                )
                .setSkipWelcome(sharedPref.getBoolean("skip_welcome", false))
                .setUserPhone(sharedPref.getStr("userPhone"))
                .setSupportPhone(sharedPref.getStr("supportPhone"))
                .setLastUserAddress(
                    SettingAddressData.newBuilder()
                        .setGeoPoint(
                            SettingGeoPoint.newBuilder()
                                .setLatitude(sharedPref.getFloat("user_lat", 0f))
                                .setLongitude(sharedPref.getFloat("user_lon", 0f))
                                .build()
                        )
                        .setAddress(sharedPref.getStr("address"))
                        .setCityName(sharedPref.getStr("cityName"))
                        .build()
                )
                .setInviteText(sharedPref.getStr("inviteText"))
                .setLastAddressLocation(
                    SettingGeoPoint.newBuilder()
                        .setLatitude(sharedPref.getFloat("last_address_lat", 0f))
                        .setLongitude(sharedPref.getFloat("last_address_lon", 0f))
                        .build()
                )
                .setSelectedPaymentId(sharedPref.getStr("selectedUserPaymentId"))
                .setIgnoreShowDialogAddCard(sharedPref.getBoolean("canShowDialogAddCard", true).not())
                .setAnimationShowed(sharedPref.getBoolean("animationShowed", false))
                .build()
        })
    )
}
