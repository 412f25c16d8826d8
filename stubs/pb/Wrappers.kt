// Stand-ins for small boxed holders (obfuscated pb.a_2 boolean as int, pb.b_2 int, pb.d_2 object)
// used by dead code in app/peldenex/util/PeldeNexUtils.java and app/semaphore/SingleArgInvoker.
package pb

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class a_2 {
    @JvmField var a = 0
}

class b_2 {
    @Volatile @JvmField var a = 0

    companion object {
        /** Counts up a holder's a atomically. */
        @JvmField
        val b: AtomicIntegerFieldUpdater<b_2> = AtomicIntegerFieldUpdater.newUpdater(b_2::class.java, "a")
    }
}

class d_2 {
    @JvmField var a: Any? = null
}
