// Stand-ins for kotlinx.coroutines' cancellable continuation under the R8 names that the dead
// app/semaphore classes use: h_2 the CancellableContinuation (c tries to resume with a
// cancellation handler and gives a token, t completes that resume), c2_2 a waiter kept in a
// segment's cell, i_2 the implementation (Z its context, D the try-resume, a the cell that
// cancelling clears), l1 a CompletableDeferred's complete (Q).
package qb

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

interface h_2 : Continuation<Any?> {
    fun c(value: Any?, onCancellation: Function3<*, *, *, *>?): m3.i_2?

    fun t(token: Any?)
}

interface c2_2 {
    fun a(segment: wb.s_2, index: Int)
}

class i_2(private val delegate: Continuation<Any?>) : Continuation<Any?>, c2_2 {
    @JvmField
    val Z: CoroutineContext = delegate.context
    private var pending: Any? = null
    private var resumed = false
    private var cell: Pair<wb.s_2, Int>? = null

    override val context: CoroutineContext get() = Z

    /**
     * This forwards without checking whether D already claimed the resume, whereas
     * kotlinx.coroutines throws when a continuation is resumed twice.
     */
    override fun resumeWith(result: Result<Any?>) = delegate.resumeWith(result)

    override fun a(segment: wb.s_2, index: Int) {
        cell = segment to index
    }

    /** Claims the resume: a token when this waiter was not resumed yet, else null. */
    fun D(value: Unit?, onCancellation: Function3<*, *, *, *>?): m3.i_2? {
        // The cancellation handler is ignored here, whereas kotlinx.coroutines runs it when a
        // cancellation drops the resumed value.
        if (resumed) return null
        resumed = true
        pending = value ?: Unit
        cell?.let { (segment, index) -> segment.onCancellation(index) }
        return RESUMED
    }

    fun t(token: Any?) {
        if (token === RESUMED) delegate.resumeWith(Result.success(pending))
    }

    companion object {
        private val RESUMED = m3.i_2("RESUMED", 0)
    }
}

interface l1 {
    fun Q(value: Any?): Boolean
}
