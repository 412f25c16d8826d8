// Stand-in for a queue of work items, named by the dead app/task/TaskRunnable kind 13.
package queues

class WorkQueue {
    @JvmField
    val items = ArrayList<items.WorkItem>()

    fun submit(item: items.WorkItem) {
        items.add(item)
    }
}
