package app.data

import android.content.Context
import app.callutil.VoicemailHelper
import app.telephony.CallEventEmitter
import app.telephony.MissedCallNotifier
import app.telephony.Row
import org.json.JSONObject

/** The app's call data for the CRM side, the car brief and the widgets. */
object CallCardLoader {
    /** The call cards of the CRM side ("call_cards", keyed by the last 9 digits). */
    @JvmStatic
    fun loadCards(context: Context): List<JSONObject> {
        return VoicemailHelper.callCards(context).all.values.mapNotNull { (it as? String)?.let { json -> runCatching { JSONObject(json) }.getOrNull() } }
    }

    /** The counts of the day brief: missed calls to return, unread voicemails, open tasks. */
    @JvmStatic
    fun loadStats(context: Context): Triple<Long, Int, Long> {
        val missed = MissedCallNotifier.missedNumbers(context).sumOf { it.optInt("count", 1) }.toLong()
        val voicemails = try {
            VoicemailHelper.unreadVoicemails(context).size
        } catch (e: SecurityException) {
            0
        }
        val tasks = loadCards(context).sumOf { it.optJSONArray("tasks")?.length() ?: 0 }.toLong()
        return Triple(missed, voicemails, tasks)
    }

    /** The calls to return: one row per number with missed calls, newest first. */
    @JvmStatic
    fun loadCallRows(context: Context): List<Row> = MissedCallNotifier.missedNumbers(context).map {
        val number = it.optString("number")
        val name = VoicemailHelper.lookupContactCard(context, number).name.ifBlank { number }
        Row("call", number, name, "", 0L, "contact:$number")
    }

    /**
     * Publishes a call's state ("ringing", "active" or "ended") to the PC linked in the app
     * (flutter.pc_server_url with flutter.pc_token), off the calling thread.
     */
    @JvmStatic
    fun notifyState(context: Context, state: String, number: String, direction: String) {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val url = prefs.getString("flutter.pc_server_url", null)
        val token = prefs.getString("flutter.pc_token", null)
        if (url.isNullOrBlank() || token.isNullOrBlank()) return
        Thread(CallEventEmitter(state, number, direction, url, token), "CallEventEmitter").start()
    }
}
