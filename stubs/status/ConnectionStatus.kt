// Stand-in for Play services' connection result (invented name ConnectionStatus), used by dead library code in src/main/java/app/task/TargetTask.java.
package status

class ConnectionStatus(@JvmField val code: Int, @JvmField val resolution: Any?, @JvmField val message: String?)
