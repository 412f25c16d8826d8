// Stand-in for a Play services TaskCompletionSource that is also the Pigeon result of the dead
// firebase_core code: its task completes with the value or the error.
package tasks

import java.util.concurrent.CompletableFuture

class ResultCallback {
    @JvmField
    val task = CompletableFuture<Any?>()

    fun success(value: Any?) {
        task.complete(value)
    }

    /**
     * A second result is ignored here, whereas TaskCompletionSource throws.
     */
    fun setResult(value: Any?) = success(value)

    fun error(error: Throwable) {
        task.completeExceptionally(error)
    }
}
