/*
 * Checks that a planned time a month ahead is worded as на with its date and time.
 */
package com.alrato.full.prefs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The planned time as the order's configuration words it. */
@RunWith(RobolectricTestRunner::class)
class VariablesTest {

    @Test
    fun aTimeAMonthAheadIsNamedByItsDate() {
        val time = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }.timeInMillis
        Variables.getInstance().SELECTED_TIME_WHEN = time
        // Built with the same pattern and default locale, so the expectation matches in any time
        // zone.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time)
        assertEquals("на $date", Variables.getInstance().formattedSubTextTimeWhen)
    }
}
