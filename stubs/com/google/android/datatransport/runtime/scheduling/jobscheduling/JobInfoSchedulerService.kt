// Stand-in for datatransport's JobInfoSchedulerService (Google Maven only), which the dead
// app/task/TaskRunnable kind 22 tells that a job is finished. No transport events are uploaded here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

class JobInfoSchedulerService : JobService() {
    /**
     * Uploads nothing and returns false; the library's service starts an upload and returns true.
     */
    override fun onStartJob(params: JobParameters?) = false

    override fun onStopJob(params: JobParameters?) = false
}
