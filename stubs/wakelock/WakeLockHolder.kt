// Stand-in for Play services' counted wake lock (invented name WakeLockHolder), used by dead library code in src/main/java/androidx/lifecycle/y_2.java.
package wakelock

class WakeLockHolder(@JvmField val tag: String) {
    @JvmField val lock = Any()
    @JvmField var count = 0

    fun isHeld(): Boolean = count > 0
    fun release() { if (count > 0) count-- }
    fun forceRelease() { count = 0 }
}
