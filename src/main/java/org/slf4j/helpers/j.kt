package org.slf4j.helpers

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.provider.VoicemailContract
import com.peldenex.peldenex_proto.VoicemailWatchJob
import java.util.concurrent.Future

/**
 * The app's shared static helpers (R8 put them under this name; they are not slf4j). e waits for a
 * task's result on the calling thread; B schedules the voicemail watch job for the next change; A
 * reads one text column of a document.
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
