package com.alrato.full.jobs

import com.alrato.full.prefs.MapSaves
import com.alrato.full.screens.appconfig.AppConfigDebug
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.alrato.api.utils.ExceptionCatcher

/** Job 20: the debug screen of a build with logging on: its switches, the test route on the map. */
class ConfigScreenTest : AppTest() {

    @Test
    fun theDebugScreenSwitchesTheRequestCountAndDrawsTheTestRoute() {
        ExceptionCatcher.ENABLE_LOGGING = true
        openMain("9002000001")
        // No screen of the app opens it: its flag does.
        AppConfigDebug.canShowDialog.postValue(true)
        assertTrue(host.runUntil { host.shows("Показывать количество запросов") })
        host.tap("Показывать количество запросов")
        host.run(500)
        assertEquals(true, AppConfigDebug.canShowRequestCount.value)

        host.tap("Нарисовать тестовый путь")
        assertTrue(host.runUntil { !host.shows("Показывать количество запросов") })
        assertEquals(AppConfigDebug.getAllLinesArr().size, MapSaves.getInstance().currentOrderPath!!.allLines.points.size)
        assertFalse(AppConfigDebug.canClearMap)
    }
}
