package org.slf4j.helpers

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.provider.VoicemailContract
import android.widget.RemoteViews
import app.car.VoicemailReader
import app.util2.AppHelper
import com.peldenex.peldenex_proto.R
import com.peldenex.peldenex_proto.VoicemailWatchJob
import java.util.concurrent.Future

/**
 * The app's shared static helpers (R8 put them under this name; they are not slf4j). e waits for a
 * task's result on the calling thread; B schedules the voicemail watch job for the next change; A
 * reads one text column of a document; g builds the brief widget.
 */
object j {
    @JvmStatic
    fun B(context: Context) {
        val job = JobInfo.Builder(VoicemailWatchJob.jobId, ComponentName(context, VoicemailWatchJob::class.java))
            .addTriggerContentUri(JobInfo.TriggerContentUri(VoicemailContract.Voicemails.CONTENT_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
            .build()
        context.getSystemService(JobScheduler::class.java)?.schedule(job)
    }

    @JvmStatic
    fun g(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_brief)
        views.setTextViewText(R.id.briefText, VoicemailReader.buildBriefing(context))
        views.setOnClickPendingIntent(R.id.briefText, AppHelper.openPendingIntent(9530, context, "home"))
        return views
    }

    @JvmStatic
    fun e(task: Future<*>): Any? = task.get()

    @JvmStatic
    fun A(context: Context, uri: Uri, column: String): String? = try {
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { c ->
            if (c.moveToFirst() && !c.isNull(0)) c.getString(0) else null
        }
    } catch (e: Exception) {
        null
    }
}
