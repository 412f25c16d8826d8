// Stand-ins for CameraX's OpenGL surface processor, named by the dead app/task/TaskRunnable kinds
// 25-28: the processor (its renderer, serial executor, handler, the output surfaces by output and
// the count of input surfaces; it listens for frames), the renderer (initialized on its GL thread,
// its texture name, the output surfaces registered with it), an output surface (getSurface) and
// the listener that releases a provided surface. The GPU is a device.
package processing

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import java.util.concurrent.Executor

class GlRenderer(@JvmField val textureName: Int) {
    @JvmField
    var initialized = false

    @JvmField
    var glThread: Thread? = null

    @JvmField
    val outputs = ArrayList<Surface>()

    fun registerOutputSurface(surface: Surface) {
        outputs.add(surface)
    }
}

class OutputSurface(private val surface: Surface) {
    /**
     * Both arguments are ignored here, whereas CameraX keeps the callback so it can ask for the
     * surface's close.
     */
    fun getSurface(executor: Executor, callback: callbacks.ProcessorCallback): Surface = surface
}

class SurfaceProcessor(
    @JvmField val renderer: GlRenderer,
    @JvmField val executor: app.util2.SerialExecutor,
    @JvmField val handler: Handler,
) : SurfaceTexture.OnFrameAvailableListener {
    @JvmField
    var inputSurfaceCount = 0

    @JvmField
    val outputSurfaces = HashMap<OutputSurface, Surface>()

    @JvmField
    var frames = 0

    /**
     * This only counts frames, whereas CameraX renders each frame to every output surface.
     */
    override fun onFrameAvailable(texture: SurfaceTexture) {
        frames++
    }
}

class SurfaceReleaseListener(
    private val processor: SurfaceProcessor,
    private val request: app.mail.CameraSurfaceRequest,
    private val texture: SurfaceTexture,
    private val surface: Surface,
) {
    fun accept(result: Any?) {
        processor.inputSurfaceCount--
        texture.release()
        surface.release()
    }
}
