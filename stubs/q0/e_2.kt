// Stand-ins for kotlin.coroutines intrinsics under the R8 names that the dead
// app/device/util/SuspendAction uses: F starts a suspend function with a receiver on a
// continuation, s intercepts a continuation; and CameraX's rotation-to-degrees (D), merged into the
// same R8 class, for a dead kind of app/semaphore/SingleArgInvoker, and checkState (h).
package q0

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object e_2 {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun F(function: Function2<*, *, *>, receiver: Any?, continuation: Continuation<*>): Any? =
        (function as suspend (Any?) -> Any?).startCoroutineUninterceptedOrReturn(receiver, continuation as Continuation<Any?>)

    @JvmStatic
    fun s(continuation: Continuation<*>): Continuation<Any?> = (continuation as Continuation<Any?>).intercepted()

    /** Preconditions.checkState. */
    @JvmStatic
    fun h(expression: Boolean, message: String) = check(expression) { message }

    /** A Surface rotation (0-3) in degrees. */
    @JvmStatic
    fun D(rotation: Int): Int = when (rotation) {
        0 -> 0
        1 -> 90
        2 -> 180
        3 -> 270
        else -> throw IllegalArgumentException("Unsupported surface rotation: $rotation")
    }
}
