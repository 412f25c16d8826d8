/*
 * Gathers the app's call data from three sources: missed calls from MissedCallNotifier, and unread
 * voicemails and call cards from VoicemailHelper. It shapes them into day counts, widget rows and
 * the home RemoteViews. Every method queries its sources again, and nothing is cached. notifyState
 * separately forwards a call's state to a linked PC on a new thread.
 */
package app.data

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.util2.AppHelper
import com.peldenex.peldenex_proto.R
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
        // Values that are not strings or not valid JSON are skipped instead of failing the list;
        // no order is imposed on the cards.
        return VoicemailHelper.callCards(context).all.values.mapNotNull { (it as? String)?.let { json -> runCatching { JSONObject(json) }.getOrNull() } }
    }

    /** The counts of the day brief: missed calls to return, unread voicemails, open tasks. */
    @JvmStatic
    fun loadStats(context: Context): Triple<Long, Int, Long> {
        // A missed-number entry without "count" counts as one, so entries with counts 2, 5 and
        // none give 8.
        val missed = MissedCallNotifier.missedNumbers(context).sumOf { it.optInt("count", 1) }.toLong()
        val voicemails = VoicemailHelper.unreadVoicemails(context).size
        // Open tasks are the lengths of each card's "tasks" array; a card without one adds 0.
        val tasks = loadCards(context).sumOf { it.optJSONArray("tasks")?.length() ?: 0 }.toLong()
        return Triple(missed, voicemails, tasks)
    }

    /** The calls to return: one row per number with missed calls, newest first. */
    @JvmStatic
    fun loadCallRows(context: Context): List<Row> = MissedCallNotifier.missedNumbers(context).map {
        val number = it.optString("number")
        // optString gives "" for an entry without a number; the last field is "contact:" followed
        // by the number.
        Row("call", number, VoicemailHelper.displayName(context, number), "", 0L, "contact:$number")
    }

    /** The file widget's rows: unread voicemails, calls to return, then each card's open tasks. */
    @JvmStatic
    fun load(context: Context): List<Row> {
        val rows = ArrayList<Row>()
        VoicemailHelper.unreadVoicemails(context).forEach {
            // A voicemail without a transcription gets an empty text.
            rows.add(Row("voicemail", it.number, VoicemailHelper.displayName(context, it.number),
                it.transcription ?: "", 0L, "voicemail"))
        }
        rows.addAll(loadCallRows(context))
        loadCards(context).forEach { card ->
            val tasks = card.optJSONArray("tasks") ?: return@forEach
            for (i in 0 until tasks.length()) {
                // Each task row carries the task's index within its card, so a card's third task
                // gets 2.
                rows.add(Row("task", card.optString("number"), card.optString("name"), tasks.optString(i), i.toLong(), "tasks"))
            }
        }
        return rows
    }

    /** The home widget: the first call to return, with a button that calls it back. */
    @JvmStatic
    fun build(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_home)
        // Only the first call row is shown; with none, the empty-brief text appears and the call
        // button is hidden.
        val next = loadCallRows(context).firstOrNull()
        views.setTextViewText(R.id.homeName, next?.name ?: context.getString(R.string.car_brief_empty))
        views.setViewVisibility(R.id.homeCall, if (next == null) View.GONE else View.VISIBLE)
        // Request codes 9520 and 9521 keep the two PendingIntents distinct.
        if (next != null) views.setOnClickPendingIntent(R.id.homeCall, AppHelper.callPendingIntent(9520, context, next.number))
        views.setOnClickPendingIntent(R.id.homeName, AppHelper.openPendingIntent(9521, context, "home"))
        return views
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
        // Nothing is sent unless both the url and the token are stored and non-blank.
        if (url.isNullOrBlank() || token.isNullOrBlank()) return
        // Each state gets its own thread, keeping network I/O off the caller; nothing orders these
        // threads, so two states sent close together may arrive in either order.
        Thread(CallEventEmitter(state, number, direction, url, token), "CallEventEmitter").start()
    }
}
