package app.util

import android.content.Context
import android.widget.RemoteViews
import org.json.JSONArray
import org.json.JSONObject
import app.util2.AppHelper
import com.peldenex.peldenex_proto.R

object AppUtils {
    /** The dashboard widget: the missed calls, voicemails and tasks counters. */
    @JvmStatic
    fun buildDashWidgetViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_dash)
        AppHelper.bindWidgetCounters(context, views, R.id.countMissed, R.id.countVm, R.id.countTasks, 9510)
        return views
    }

    /** Appends one event of the voicemail sync (the voicemail id, the event, a detail) to its journal. */
    @JvmStatic
    @Synchronized
    fun appendJournalEntry(context: Context, id: String, event: String, detail: String) {
        val journal = context.getSharedPreferences("vvm_journal", Context.MODE_PRIVATE)
        val entries = JSONArray(journal.getString("entries", "[]"))
        entries.put(JSONObject().put("at", System.currentTimeMillis()).put("id", id).put("event", event).put("detail", detail))
        journal.edit().putString("entries", entries.toString()).apply()
    }

    /** A barcode scanner's event as the map that its event channel sends (name and data). */
    @JvmStatic
    fun encode(event: channels.ScannerEvent): Map<String, Any?> = mapOf("name" to event.name, "data" to event.data)
}
