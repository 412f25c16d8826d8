// Stand-in for a CameraX transformation listener (kind, its processor and request), made by the
// dead app/task/TaskRunnable kind 28: the last info it was given.
package tasks

class TransformationCallback(private val kind: Int, private val processor: Any?, private val request: Any?) {
    @JvmField
    var info: app.mail.TransformInfo? = null

    fun onTransformationInfoUpdate(info: app.mail.TransformInfo) {
        this.info = info
    }
}
