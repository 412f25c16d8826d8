// Stand-ins for androidx.concurrent's CallbackToFutureAdapter pieces (obfuscated s1.*): the
// resolver (j), its completer (i_2), the completer's future (l_2) and the settable future (n_2).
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
}

class n_2 : CompletableFuture<Any?>()

class l_2(@JvmField val completer: i_2) : CompletableFuture<Any?>() {
    fun a(e: Throwable): Boolean = completeExceptionally(e)
}
