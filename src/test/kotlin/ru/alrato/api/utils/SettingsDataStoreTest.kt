package ru.alrato.api.utils

import android.content.Context
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The settings store: what an older install kept in SharedPreferences comes across once, then it keeps what is written. */
@RunWith(RobolectricTestRunner::class)
class SettingsDataStoreTest {

    @Test
    fun oldPreferencesMoveInAndWritesStay() = runBlocking {
        // The store is a process-wide singleton that another test may have opened in an earlier
        // app folder: forget it, as a new process would.
        val delegate = Class.forName("ru.alrato.api.utils.ProtoSettingsUtilsKt").getDeclaredField("settingsDataStore\$delegate")
            .apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        val context = RuntimeEnvironment.getApplication()
        val old = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
        old.edit()
            .putString("token", "t-1").putString("name", "Анна").putString("userPhone", "9001234567")
            .putFloat("lat", 55.75f).putFloat("lon", 37.61f)
            .putBoolean("canShowDialogAddCard", false)
            .commit()

        val store = getSettingsDataStore(context)
        val migrated = store.data.first()
        assertEquals("t-1", migrated.token)
        assertEquals("Анна", migrated.userName)
        assertEquals(55.75f, migrated.lastUserPosition.latitude)
        assertTrue(migrated.ignoreShowDialogAddCard)
        assertFalse(old.contains("token"))

        context.getSettingsDataStore().updateData { it.toBuilder().setToken("t-2").build() }
        assertEquals("t-2", store.data.first().token)
        assertEquals("9001234567", store.data.first().userPhone)
    }
}
