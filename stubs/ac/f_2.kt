// Stand-in for kotlinx.coroutines' mutex implementation under the R8 name that the dead
// app/device/util/LockWithoutOwnerRef casts to: c takes the lock without an owner.
package ac

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.sync.Mutex

abstract class f_2 : Mutex {
    @Suppress("UNCHECKED_CAST")
    fun c(continuation: Continuation<*>): Any? =
        suspend { lock(null) }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}
