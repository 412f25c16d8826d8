// Stand-ins for a camera capture event and its handler, named by the dead app/task/TaskRunnable
// kind 24.
package capture

class CaptureEvent(@JvmField val frameNumber: Long)

fun interface CaptureHandler {
    fun handle(event: CaptureEvent)
}
