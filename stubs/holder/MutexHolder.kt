// Stand-in for a holder of a target object (invented name MutexHolder), used by dead library code in src/main/java/app/task/TargetTask.java.
package holder

class MutexHolder(@JvmField val target: Any?)
