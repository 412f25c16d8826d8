// Stand-in for an item of work, named by the dead app/task/TaskRunnable kind 13.
package items

class WorkItem(@JvmField val work: Runnable)
