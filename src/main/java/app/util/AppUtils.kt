/*
 * Groups stateless helpers, exposed to Java through @JvmStatic, that wrap Android services: widget
 * RemoteViews, a content-triggered JobScheduler job, ContentResolver lookups that turn any
 * exception into null, and a JSON journal in shared preferences. The object's monitor serializes
 * the journal's read-modify-write.
 */
package app.util

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.provider.VoicemailContract
import android.widget.RemoteViews
import app.car.VoicemailReader
import org.json.JSONArray
import org.json.JSONObject
import app.util2.AppHelper
import com.peldenex.peldenex_proto.R
import com.peldenex.peldenex_proto.VoicemailWatchJob

object AppUtils {
    /** The dashboard widget: the missed calls, voicemails and tasks counters. */
    @JvmStatic
    fun buildDashWidgetViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_dash)
        AppHelper.bindWidgetCounters(context, views, R.id.countMissed, R.id.countVm, R.id.countTasks, 9510)
        return views
    }

    /** The brief widget: the day's briefing, opening the app's home. */
    @JvmStatic
    fun buildBriefWidgetViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_brief)
        // The briefing is computed when the views are built, so the widget shows that moment's
        // text until the views are built again.
        views.setTextViewText(R.id.briefText, VoicemailReader.buildBriefing(context))
        views.setOnClickPendingIntent(R.id.briefText, AppHelper.openPendingIntent(9530, context, "home"))
        return views
    }

    /** Schedules the voicemail watch job for the next change of the voicemail provider. */
    @JvmStatic
    fun scheduleVoicemailWatch(context: Context) {
        // A content-trigger job runs once per schedule, so it must be scheduled again to keep
        // watching; reusing the same id replaces a pending job instead of adding a second one.
        // FLAG_NOTIFY_FOR_DESCENDANTS also fires the job for changes under any single voicemail's
        // URI.
        val job = JobInfo.Builder(VoicemailWatchJob.jobId, ComponentName(context, VoicemailWatchJob::class.java))
            .addTriggerContentUri(JobInfo.TriggerContentUri(VoicemailContract.Voicemails.CONTENT_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
            .build()
        context.getSystemService(JobScheduler::class.java)?.schedule(job)
    }

    /** The thumbnail photo that the phone's contacts hold for a number, or null. */
    @JvmStatic
    fun contactThumbnailBytes(context: Context, number: String?): ByteArray? = if (number.isNullOrBlank()) null else try {
        // The filter URI matches the number against the contacts' phone numbers, and Uri.encode
        // escapes characters such as + and #.
        val lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        // Only the first matching contact is used, and a contact without a photo gives null.
        val photo = context.contentResolver.query(lookup, arrayOf(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI), null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
        // The whole thumbnail is read into memory, and use closes the stream afterwards.
        photo?.let { uri -> context.contentResolver.openInputStream(Uri.parse(uri))?.use { it.readBytes() } }
    } catch (e: Exception) {
        // A missing contacts permission (SecurityException), a photo that cannot be opened or any
        // other failure all end here as null.
        null
    }

    /** One text column of the row at [uri] (a document's type or name), or null. */
    @JvmStatic
    fun queryString(context: Context, uri: Uri, column: String): String? = try {
        // A result with no row, a null column or a failed query all give null.
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { c ->
            if (c.moveToFirst() && !c.isNull(0)) c.getString(0) else null
        }
    } catch (e: Exception) {
        null
    }

    /** Appends one event of the voicemail sync (the voicemail id, the event, a detail) to its journal. */
    @JvmStatic
    @Synchronized
    fun appendJournalEntry(context: Context, id: String, event: String, detail: String) {
        val journal = context.getSharedPreferences("vvm_journal", Context.MODE_PRIVATE)
        // The key "entries" holds the whole journal as one JSON string, so every append reads and
        // rewrites all earlier entries.
        val entries = JSONArray(journal.getString("entries", "[]"))
        entries.put(JSONObject().put("at", System.currentTimeMillis()).put("id", id).put("event", event).put("detail", detail))
        // apply updates the in-memory preferences at once and writes to disk later. The next call
        // under the monitor therefore already sees this entry.
        journal.edit().putString("entries", entries.toString()).apply()
    }

    /** A barcode scanner's event as the map that its event channel sends (name and data). */
    @JvmStatic
    fun encode(event: channels.ScannerEvent): Map<String, Any?> = mapOf("name" to event.name, "data" to event.data)
}
