// Stand-ins for a thread factory of a priority and thread policy and a task result completed from
// a callable, named by the dead app/task/TaskRunnable kinds 11-12.
package threading

import android.os.StrictMode
import java.util.concurrent.CompletableFuture

class PriorityThreadFactory(@JvmField val priority: Int, @JvmField val threadPolicy: StrictMode.ThreadPolicy?)

class ExecutorTaskResult : completion.TaskCompletion {
    @JvmField
    val task = CompletableFuture<Any?>()

    override fun setResult(result: Any?) {
        task.complete(result)
    }

    override fun setException(exception: Exception) {
        task.completeExceptionally(exception)
    }
}
