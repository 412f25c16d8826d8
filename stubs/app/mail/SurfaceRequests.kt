// Stand-ins for CameraX surface-request pieces (CameraX is Google Maven only), named by the dead
// app/task/TaskRunnable: CameraIdentifier a camera's id, CameraStateEvent a camera state change,
// OutputEvent an output surface handed to a listener, TransformInfo a transformation's rotation,
// TransformNotifyTask a task that hands the info to a transformation listener, and
// CameraSurfaceRequest a request for a surface of a resolution (the transformation listener, its
// executor and the last info under lock; provideSurface hands the surface over).
package app.mail

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

class CameraIdentifier(@JvmField val cameraId: String)

class CameraStateEvent(@JvmField val state: Int)

class OutputEvent(@JvmField val output: processing.OutputSurface)

class TransformInfo(@JvmField val rotationDegrees: Int)

class TransformNotifyTask(
    private val callback: tasks.TransformationCallback,
    private val info: TransformInfo,
    private val kind: Int,
) : Runnable {
    override fun run() = callback.onTransformationInfoUpdate(info)
}

class CameraSurfaceRequest(@JvmField val resolution: Size) {
    @JvmField
    val lock = Any()

    @JvmField
    var transformationListener: tasks.TransformationCallback? = null

    @JvmField
    var transformationExecutor: Executor? = null

    @JvmField
    var transformationInfo: TransformInfo? = null

    @JvmField
    var surface: Surface? = null

    fun provideSurface(surface: Surface, executor: Executor, listener: processing.SurfaceReleaseListener) {
        this.surface = surface
    }
}
