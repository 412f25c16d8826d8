// Stand-ins for WorkManager-like job scheduling pieces, named by the dead app/task/TaskRunnable
// kinds 6-7: the scheduler (active and queued jobs, the jobs by key; dispatch runs a job), a job
// (its spec, run after the spec's prepare action), a spec (its owner, key and prepare action) and
// a trigger that tells whether it is still active.
package scheduling

class JobScheduler {
    @JvmField
    val activeJobs = HashSet<ScheduledJob>()

    @JvmField
    val queuedJobs = ArrayList<ScheduledJob>()

    @JvmField
    val jobsByKey = HashMap<Any?, ScheduledJob>()

    fun dispatch(job: ScheduledJob) {
        job.startAction.run()
    }
}

class ScheduledJob(@JvmField val startAction: Runnable) {
    @JvmField
    var spec: JobSpec? = null
}

class JobSpec(@JvmField val owner: holders.ValueHolder?, private val key: Any?, @JvmField val prepareAction: Runnable) {
    fun getKey() = key
}

fun interface JobTrigger {
    fun isActive(): Boolean
}
