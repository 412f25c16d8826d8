// Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer used by dead camera code.
package concurrent

import java.util.concurrent.CompletableFuture

class CompleterState : CompletableFuture<Any?>() {
    fun set(value: Any?): Boolean = complete(value)
    fun setException(e: Throwable): Boolean = completeExceptionally(e)
}
