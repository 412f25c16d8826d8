// Stand-ins for lifecycle-runtime pieces under the obfuscated names the dead library code in
// app/task/ReceiverTask and PostedTask use: p_2 a Lifecycle, w_2 a LifecycleRegistry whose c is its state, o_2
// a Lifecycle.State whose a(other) is isAtLeast, e0_2 an Observer. lifecycle-runtime is an AAR not on the class path.
package androidx.lifecycle

enum class o_2 {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

    fun a(other: o_2): Boolean = this >= other
}

open class p_2

class w_2 : p_2() {
    @JvmField
    var c: o_2 = o_2.INITIALIZED
}

interface e0_2 {
    fun b(value: Any?)
}
