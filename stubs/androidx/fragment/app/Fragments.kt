// Stand-ins for androidx.fragment internals under their obfuscated names, used by dead transition
// code in app/task/ReceiverTask.kt; fragment is Google Maven only.
package androidx.fragment.app

class e_2(@JvmField val c: State) {
    class State(@JvmField val a: Controller)
    class Controller {
        fun c(fragment: e_2) {}
    }
}

class f2_2(@JvmField val c: Transitions)

class Transitions {
    fun getEnterTransitionCallback(): Any? = null
}

class n_2(@JvmField val o: Boolean)

object t1 {
    @JvmField
    val a: Any? = null
}
