// Stand-in for CameraX's thread check, named by the dead app/task/TaskRunnable kind 1: the
// registry is changed on the main thread only.
package streams

import android.os.Looper

object StreamUtils {
    @JvmStatic
    fun verifyThread() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}
