/*
 * Tests the emergency breakthrough rules. A card's eligibility depends on the tags chosen in
 * Flutter's shared preferences, and recent calls are counted from a call log the test supplies
 * through a RoboCursor. The count matches numbers by suffix and only includes incoming calls.
 */
package emergency

import android.provider.CallLog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

@RunWith(RobolectricTestRunner::class)
class EmergencyBreakTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("FlutterSharedPreferences", 0)

    @Test
    fun anyCardIsEligibleUntilTagsAreChosenThenOnlyFavouritesAndTaggedCards() {
        val plain = JSONObject().put("name", "A")
        assertTrue(EmergencyBreak.isEligible(prefs, plain))
        // The tag list is stored under Flutter's prefixed key as one comma-separated string.
        prefs.edit().putString("flutter.emergency_breakthrough_tags", "family,doctor").commit()
        assertFalse(EmergencyBreak.isEligible(prefs, plain))
        // Once tags are chosen, a card is still eligible if it has a favourite position, even
        // position 0, or if it carries one of the chosen tags.
        assertTrue(EmergencyBreak.isEligible(prefs, JSONObject().put("favPos", 0)))
        assertTrue(EmergencyBreak.isEligible(prefs, JSONObject().put("tagKeys", org.json.JSONArray().put("doctor"))))
    }

    @Test
    fun recentCallsCountTheRingingCallAndThisNumbersIncomingOnes() {
        val rows = RoboCursor()
        rows.setColumnNames(listOf(CallLog.Calls.NUMBER, CallLog.Calls.TYPE))
        rows.setResults(arrayOf(
            arrayOf<Any>("+33612345678", CallLog.Calls.MISSED_TYPE),
            arrayOf<Any>("0612345678", CallLog.Calls.OUTGOING_TYPE),
            arrayOf<Any>("0699999999", CallLog.Calls.MISSED_TYPE),
            arrayOf<Any>("06 12 34 56 78", CallLog.Calls.REJECTED_TYPE)))
        shadowOf(context.contentResolver).setCursor(CallLog.Calls.CONTENT_URI, rows)
        // Three is the result: the missed and rejected calls from this number in two spellings
        // make two, and the ringing call adds one. The outgoing call and the other number's missed
        // call are not counted.
        assertEquals(3, EmergencyBreak.countRecentCalls(180_000L, context, "612345678"))
    }
}
