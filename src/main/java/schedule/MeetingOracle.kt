/*
 * Reads the business days and hours from shared preferences and checks them against the current
 * local time. It also queries the calendar provider for event instances that cover this moment.
 * Both checks read fresh state on every call and keep nothing between calls.
 */
package schedule

import android.content.Context
import android.content.SharedPreferences
import android.provider.CalendarContract
import java.util.Calendar

/** Business hours and meetings: when calls are taken, and whether the user is in a meeting now. */
object MeetingOracle {
    /**
     * Whether now is inside business hours: on a business day (flutter.business_days, ISO numbers,
     * default "1,2,3,4,5"), from flutter.business_hours_start to flutter.business_hours_end
     * (minutes after midnight, default 9:00 to 18:00).
     */
    @JvmStatic
    fun isOpen(prefs: SharedPreferences): Boolean {
        val now = Calendar.getInstance()
        // Calendar numbers Sunday 1 to Saturday 7, and this shifts that to ISO Monday 1 to Sunday
        // 7. For example, Sunday gives (1+5)%7+1 = 7 and Monday gives (2+5)%7+1 = 1.
        val isoDay = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        // Entries that are not integers are dropped, so an empty or unparsable setting gives no
        // days and isOpen is false all week.
        val days = (prefs.getString("flutter.business_days", "1,2,3,4,5") ?: "")
            .split(',').mapNotNull { it.trim().toIntOrNull() }
        if (isoDay !in days) return false
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val start = intPref(prefs, "flutter.business_hours_start", 9 * 60)
        val end = intPref(prefs, "flutter.business_hours_end", 18 * 60)
        // The start is inclusive and the end exclusive: with the defaults, 17:59 (1079) is open
        // and 18:00 (1080) is closed. If start is not below end, the range is empty and every
        // minute is closed.
        return minute in start until end
    }

    /**
     * This accepts the value stored as Int or Long, with Long truncated by toInt. A missing key or
     * any other type gives the default.
     */
    @JvmStatic
    fun intPref(prefs: SharedPreferences, key: String, default: Int): Int =
        when (val raw = prefs.all[key]) {
            is Int -> raw
            is Long -> raw.toInt()
            else -> default
        }

    /**
     * Whether a calendar event makes the user busy now: not all-day, busy, not cancelled and not
     * declined, as for readCalendarBusy.
     */
    @JvmStatic
    fun inMeeting(context: Context): Boolean {
        val now = System.currentTimeMillis()
        val cursor = CalendarContract.Instances.query(context.contentResolver,
            arrayOf("allDay", "availability", "eventStatus", "selfAttendeeStatus"), now, now + 1) ?: return false
        cursor.use {
            while (it.moveToNext()) {
                // Column indexes follow the projection order. The first instance that is not
                // all-day, not free, not cancelled and not declined returns true, and use still
                // closes the cursor on that early return.
                if (it.getInt(0) != 1 && it.getInt(1) != 1 && it.getInt(2) != 2 && it.getInt(3) != 2) return true
            }
        }
        return false
    }
}
