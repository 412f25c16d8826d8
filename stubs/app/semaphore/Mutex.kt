// Stand-ins for kotlinx.coroutines' mutex under the R8 names that the dead app/semaphore classes
// use: a_2 the Mutex, f_2 its implementation (e unlocks; g is the updater of its owner field, so
// that the waiter's wrapper can clear the owner), j a handle whose b() disposes it.
package app.semaphore

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.sync.Mutex

interface a_2

class f_2(private val mutex: Mutex) : a_2 {
    @Volatile
    @JvmField
    var owner: Any? = null

    fun e(owner: Any?) = mutex.unlock(owner)

    companion object {
        @JvmField
        val g: AtomicReferenceFieldUpdater<f_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(f_2::class.java, Any::class.java, "owner")
    }
}

fun interface j {
    fun b()
}
