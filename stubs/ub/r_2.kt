// Stand-in for kotlinx.coroutines' SafeCollector (obfuscated ub.r_2): emits to its collector in the
// context it was made in; releaseIntercepted ends its use.
package ub

import kotlin.coroutines.CoroutineContext

class r_2(private val collector: tb.h_2, @JvmField val collectContext: CoroutineContext) : tb.h_2 {
    private var released = false

    /**
     * Emits without the context check that kotlinx.coroutines' SafeCollector makes.
     */
    override suspend fun a(value: Any?) {
        check(!released) { "The collector was released" }
        collector.a(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
