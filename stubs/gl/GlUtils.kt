// Stand-in for CameraX's GL checks, named by the dead app/task/TaskRunnable kind 28.
package gl

object GlUtils {
    @JvmStatic
    fun checkInitialized(initialized: Boolean, expected: Boolean) =
        check(initialized == expected) { if (expected) "OpenGlRenderer is not initialized" else "OpenGlRenderer is initialized" }

    @JvmStatic
    fun checkGlThread(glThread: Thread?) = check(Thread.currentThread() === glThread) { "Not in the GL thread" }
}
