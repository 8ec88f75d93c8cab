/*
 * Robolectric tests, run with the ru qualifier and the app theme. They check that strings,
 * plurals, arrays, drawables, fonts, raw files and view bindings load and format as the app's
 * calls expect.
 */
package com.alrato.full

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.core.content.res.ResourcesCompat
import com.alrato.full.databinding.MapEndPointLeftBinding
import com.alrato.full.databinding.MapStartPointBottomBinding
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The resource table that the app runs with holds what its screens read. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ru")
class ResourcesTest {

    /**
     * A themed wrapper, so theme attributes used by drawables and layouts resolve when they load.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.DefaultTheme)

    @Test
    fun stringsFormatWithTheArgumentsTheCallsPass() {
        assertEquals(
            "Недостаточно памяти. Для работы приложения нужно не менее 512 Мб, доступно 3 Гб",
            context.getString(R.string.device_no_memory, 512, "3 Гб")
        )
        assertEquals("Остановка 2", context.getString(R.string.selected_title_centered, 2))
        assertEquals("1250 Мб", context.getString(ru.alrato.api.R.string.size_mb, 1250L))
        // getQuantityString takes the count twice: once to pick the plural form and once as the
        // format argument.
        assertEquals("3 адреса", context.resources.getQuantityString(ru.alrato.api.R.plurals.address_count_plur, 3, 3))
        assertEquals("5 минут", context.resources.getQuantityString(R.plurals.wait_time_config, 5, 5))
    }

    @Test
    fun dayAndMonthNamesFollowTheCalendarIndexes() {
        val days = context.resources.getStringArray(R.array.days_short)
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so days_short needs an entry at index 0 before
        // Sunday; months are 0-based, MARCH being 2 and DECEMBER 11.
        assertEquals("Вс", days[Calendar.SUNDAY])
        assertEquals("Сб", days[Calendar.SATURDAY])
        assertEquals("марта", context.resources.getStringArray(R.array.full_months)[Calendar.MARCH])
        assertEquals("дек", context.resources.getStringArray(R.array.short_months)[Calendar.DECEMBER])
    }

    @Test
    fun firstCommitIdsResolveToTheirResources() {
        assertEquals("card_selected", context.resources.getResourceEntryName(R.drawable.card_selected))
        // The app and api R classes must give order_price one id, since the module resources merge
        // into one table.
        assertEquals(R.string.order_price, ru.alrato.api.R.string.order_price)
        assertNotNull(context.getDrawable(R.drawable.to_address_point))
        assertNotNull(ResourcesCompat.getFont(context, R.font.roboto_bold))
        // use closes the descriptor; a positive length shows the raw file is present and not
        // empty.
        context.resources.openRawResourceFd(R.raw.main_splash_mini).use { assertTrue(it.length > 0) }

        // Inflating the bindings and setting textTime and textView checks that these views exist
        // with the ids the code uses.
        val start = MapStartPointBottomBinding.inflate(LayoutInflater.from(context))
        start.textTime.text = "5 мин"
        assertEquals(R.id.container, start.root.id)
        MapEndPointLeftBinding.inflate(LayoutInflater.from(context)).textView.text = "Тверская, 1"
    }
}
