// Stand-ins for kotlinx.coroutines calls under the R8 names that the dead
// app/device/util/SuspendAction uses: a0_2.h checks the job is active, a0_2.f runs a block in a
// child scope (coroutineScope), d0_2/o_2 are deferred results awaited with a continuation.
package qb

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

object a0_2 {
    @JvmStatic
    fun h(context: CoroutineContext) = context.ensureActive()

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun f(block: Function2<*, *, *>, continuation: Continuation<*>): Any? =
        suspend { coroutineScope(block as suspend CoroutineScope.() -> Any?) }
            .startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
}

interface d0_2 {
    /** Awaits the value. */
    fun l(continuation: Continuation<*>): Any?
}

interface o_2 : d0_2, l1 {
    fun w(continuation: Continuation<*>): Any? = l(continuation)
}
