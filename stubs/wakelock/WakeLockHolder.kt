// Stand-in for Play services' counted wake lock (invented name WakeLockHolder), used by dead library code in src/main/java/app/task/TargetTask.java.
package wakelock

/**
 * Only counts; it holds no system wake lock, unlike Play services'.
 */
class WakeLockHolder(@JvmField val tag: String) {
    @JvmField val lock = Any()
    @JvmField var count = 0

    fun isHeld(): Boolean = count > 0
    fun release() { if (count > 0) count-- }
    fun forceRelease() { count = 0 }
}
