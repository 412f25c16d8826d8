// Stand-ins for CameraX's immediate futures (obfuscated s0.h_2, s0.f_2.c), used by the dead quirk
// kind of app/camera/pipeline/DeferredProvider.java, and a future callback and future chain
// (s0.c_2, s0.d_2) of the dead app/adapter/DelegatingAdapter; CameraX cannot be had here.
package s0

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

class h_2(value: Any?, kind: Int) : CompletableFuture<Any?>() {
    init {
        complete(value)
    }
}

object f_2 {
    @JvmStatic fun c(value: Any?): Future<Any?> = CompletableFuture.completedFuture(value)
}

/** A future's callback (obfuscated s0.c_2): e on its value, k on its failure. */
interface c_2 {
    fun e(value: Any?)

    fun k(e: Throwable)
}

/** A chain of futures (obfuscated s0.d_2) whose completer q is attached once. */
class d_2 {
    @JvmField
    var q: s1.i_2? = null
}
