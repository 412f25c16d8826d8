// Stand-ins for a serial executor's parts (invented names SerialExecutor, WorkerState,
// ScheduledRunnable), used by dead library code in src/main/java/app/task/TargetTask.java.
package executor

import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicReference

enum class WorkerState { IDLE, QUEUING, QUEUED, RUNNING }

class SerialExecutor {
    @JvmField val queue = ArrayDeque<Runnable>()
    @JvmField var state = WorkerState.IDLE
    @JvmField var runCount = 0L
}

class ScheduledRunnable(runnable: Runnable) : Runnable {
    @JvmField val delegate = AtomicReference<Runnable?>(runnable)

    override fun run() {
        delegate.getAndSet(null)?.run()
    }
}
