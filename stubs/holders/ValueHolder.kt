// Stand-in for a holder of one value, named by the dead app/task/TaskRunnable kind 7.
package holders

class ValueHolder(@JvmField val value: Any?)
