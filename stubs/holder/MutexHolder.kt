// Stand-in for a holder of a target object (invented name MutexHolder), used by dead library code in src/main/java/androidx/lifecycle/y_2.java.
package holder

class MutexHolder(@JvmField val target: Any?)
