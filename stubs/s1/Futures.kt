// Stand-ins for androidx.concurrent's CallbackToFutureAdapter pieces (obfuscated s1.*): the
// resolver (j), its completer (i_2: b sets, c cancels, d fails its future), the completer's future (l_2) and the settable future (n_2).
package s1

import java.util.concurrent.CompletableFuture

interface j {
    fun attachCompleter(completer: i_2): Any?
}

class i_2 {
    @JvmField
    var a: Any? = null
    @JvmField
    var b: l_2? = null
    @JvmField
    var c: n_2? = null

    /** Sets the future's value. */
    fun b(value: Any?): Boolean = b?.complete(value) ?: false

    /** Cancels the future. */
    fun c(): Boolean = b?.cancel(false) ?: false

    /** Fails the future. */
    fun d(error: Throwable): Boolean = b?.a(error) ?: false
}

class n_2 : CompletableFuture<Any?>()

class l_2(@JvmField val completer: i_2) : CompletableFuture<Any?>() {
    fun a(e: Throwable): Boolean = completeExceptionally(e)
}
