// Stand-ins for Play services RPC pieces (invented names PendingRequest, CompletionListener,
// CompletionCallback), used by dead library code in src/main/java/app/task/TargetTask.java.
package rpc

import java.io.IOException

class PendingRequest {
    @JvmField var failure: IOException? = null

    fun fail(error: IOException): Boolean {
        if (failure != null) return false
        failure = error
        return true
    }
}

fun interface CompletionCallback {
    fun onComplete()
}

class CompletionListener(@JvmField val callback: CompletionCallback?) {
    @JvmField val lock = Any()
}
