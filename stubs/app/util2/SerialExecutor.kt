// Stand-in for CameraX's sequential executor, named by the dead app/task/TaskRunnable: runs the
// tasks one after another on the executor it wraps.
package app.util2

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(task: Runnable) {
        tasks.add(Runnable { try { task.run() } finally { next() } })
        if (active == null) next()
    }

    @Synchronized
    private fun next() {
        active = tasks.poll()?.also { executor.execute(it) }
    }
}
