// Stand-in for an executor that marks the thread running its task, named by the dead
// app/task/TaskRunnable kind 26.
package executors

class ThreadMarkingExecutor {
    @JvmField
    val runningFlag = ThreadLocal<Boolean>()
}
