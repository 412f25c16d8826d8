/*
 * Tests MeetingOracle.isOpen against business hours read from Flutter's shared preferences: an ISO
 * weekday list and start and end minutes of the day. The test builds a window around the current
 * minute, then shrinks it to zero length, then moves it to another day.
 */
package schedule

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MeetingOracleTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0)

    @Test
    fun businessHoursFollowTheChosenDaysAndMinutes() {
        val now = Calendar.getInstance()
        // Calendar counts Sunday as 1, so this maps to ISO days: Sunday gives (1 + 5) % 7 + 1 = 7,
        // and Monday gives (2 + 5) % 7 + 1 = 1.
        val isoDay = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        prefs.edit().putString("flutter.business_days", isoDay.toString())
            .putInt("flutter.business_hours_start", minute).putInt("flutter.business_hours_end", minute + 1).commit()
        assertEquals(true, MeetingOracle.isOpen(prefs))
        // With the end equal to the start, the window is empty, so the end minute is exclusive.
        prefs.edit().putInt("flutter.business_hours_end", minute).commit()
        assertEquals(false, MeetingOracle.isOpen(prefs))
        // isoDay % 7 + 1 is the next ISO day, wrapping Sunday 7 to Monday 1, so the same minutes
        // on another day must be closed.
        prefs.edit().putString("flutter.business_days", (isoDay % 7 + 1).toString())
            .putInt("flutter.business_hours_end", minute + 1).commit()
        assertEquals(false, MeetingOracle.isOpen(prefs))
    }
}
