// Stand-ins for CameraX's immediate futures (obfuscated s0.h_2, s0.f_2.c), used by the dead quirk
// kind of app/camera/pipeline/DeferredProvider.java; CameraX cannot be had here.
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
