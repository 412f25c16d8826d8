// Stand-ins for kotlinx.coroutines' mutex implementation and its unlock outline under the R8 names
// that the dead app/device/util/LockWithoutOwnerRef and SuspendAction use: f_2.c takes the lock
// without an owner, g_2.a releases it.
package ac

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.sync.Mutex

abstract class f_2 : Mutex {
    @Suppress("UNCHECKED_CAST")
    fun c(continuation: Continuation<*>): Any? =
        suspend { lock(null) }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}

object g_2 {
    /** Releases the lock taken without an owner. */
    @JvmStatic
    fun a(mutex: kotlinx.coroutines.sync.Mutex) = mutex.unlock(null)
}
