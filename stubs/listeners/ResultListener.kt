// Stand-in for a listener of one value (a Consumer), named by the dead app/task/TaskRunnable.
package listeners

fun interface ResultListener {
    fun accept(value: Any?)
}
