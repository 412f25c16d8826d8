package com.peldenex.peldenex_proto

import android.app.job.JobParameters
import android.app.job.JobService
import app.task.ReceiverTask

/**
 * Runs when the voicemail provider changes (a content-trigger job, scheduled again after each run
 * by AppUtils.scheduleVoicemailWatch): refreshes the voicemail notification off the main thread.
 */
class VoicemailWatchJob : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        Thread(ReceiverTask(applicationContext, this, params, 7), "VoicemailWatchJob").start()
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean = true

    companion object {
        @JvmField
        val jobId = 4401
    }
}
