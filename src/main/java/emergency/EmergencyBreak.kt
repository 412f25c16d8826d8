package emergency

import android.content.Context
import android.content.SharedPreferences
import android.provider.CallLog
import app.callutil.VoicemailHelper
import org.json.JSONObject

/**
 * Emergency breakthrough: a known caller who calls again and again within a short window rings
 * through the quiet-hours, meeting and do-not-disturb rules.
 */
object EmergencyBreak {
    /**
     * Whether the card may break through: any card when no tag is chosen
     * (flutter.emergency_breakthrough_tags, comma-separated), else a favourite or a card with one
     * of the chosen tags.
     */
    @JvmStatic
    fun isEligible(prefs: SharedPreferences, card: JSONObject): Boolean {
        val tags = (prefs.getString("flutter.emergency_breakthrough_tags", "") ?: "")
            .split(',').filter { it.isNotBlank() }.toSet()
        if (tags.isEmpty() || card.has("favPos")) return true
        val tagKeys = card.optJSONArray("tagKeys") ?: return false
        return (0 until tagKeys.length()).any { tagKeys.optString(it) in tags }
    }

    /**
     * The calls from the number (its last 9 digits) within the window, the ringing call included:
     * the incoming, missed and rejected ones of the call log, plus one.
     */
    @JvmStatic
    fun countRecentCalls(windowMs: Long, context: Context, key: String): Int {
        val since = System.currentTimeMillis() - windowMs
        var count = 1
        context.contentResolver.query(
            CallLog.Calls.CONTENT_URI, arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.TYPE),
            "${CallLog.Calls.DATE} >= ?", arrayOf(since.toString()), null
        )?.use { c ->
            while (c.moveToNext()) {
                val type = c.getInt(1)
                if (VoicemailHelper.phoneKey(c.getString(0) ?: "") == key && (type == CallLog.Calls.INCOMING_TYPE
                        || type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE)) count++
            }
        }
        return count
    }
}
