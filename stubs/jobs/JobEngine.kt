// Stand-ins for the job-intent-service engine and its work items (invented names JobEngine,
// QueuedWork, JobWork), used by dead library code in src/main/java/app/task/TargetTask.java.
package jobs

import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobWorkItem
import android.content.Intent

class JobEngine(@JvmField val service: Service) {
    @JvmField val lock = Any()
    @JvmField var params: JobParameters? = null
}

open class QueuedWork(private val intent: Intent) {
    open fun getIntent(): Intent = intent
    open fun complete() {}
}

class JobWork(private val engine: JobEngine, private val item: JobWorkItem) : QueuedWork(item.intent) {
    override fun complete() {
        synchronized(engine.lock) { engine.params?.completeWork(item) }
    }
}
