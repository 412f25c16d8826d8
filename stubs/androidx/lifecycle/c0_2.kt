// Stand-in for LiveData's posting state (obfuscated androidx.lifecycle.c0_2: a its lock, f the
// pending value, k the "not set" marker, l(value) sets it), used by dead library code in src/main/java/app/task/TargetTask.java.
package androidx.lifecycle

open class c0_2 {
    @JvmField val a = Any()
    @JvmField var f: Any? = k
    @JvmField var value: Any? = null

    open fun l(value: Any?) { this.value = value }

    companion object {
        @JvmField val k = Any()
    }
}
