// Stand-in for a task's completion (a Play services TaskCompletionSource), named by the dead
// app/task/TaskRunnable kind 12.
package completion

interface TaskCompletion {
    fun setResult(result: Any?)

    fun setException(exception: Exception)
}
