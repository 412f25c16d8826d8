// Stand-in for the kotlinx.coroutines / camera-pipe completion-handler lambdas (obfuscated
// rb.c_2): kind 1 cancels the continuation when the job ends, kind 2 completes the future's
// completer from the finished deferred.
package rb

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Deferred
import s1.i_2

class c_2(private val kind: Int, private val target: Any?, private val source: Any?) : (Throwable?) -> Unit {
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    override fun invoke(error: Throwable?) {
        when (kind) {
            1 -> (source as CancellableContinuation<*>).cancel(error)
            else -> {
                val future = (target as i_2).b ?: return
                if (error != null) future.a(error) else future.complete((source as Deferred<*>).getCompleted())
            }
        }
    }
}
