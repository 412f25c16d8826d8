// Stand-ins for CameraX's image reader interfaces under R8 names (CameraX is Google Maven only),
// implemented by the dead app/adapter/DelegatingAdapter: f1_2 an ImageReaderProxy, e1_2 its
// image-available listener, k1_2 an observable's observer (l a new value, onError), k2_2.b the
// empty tag bundle of an image.
package n0

import android.view.Surface
import java.util.concurrent.Executor

interface f1_2 {
    fun acquireLatestImage(): h0.f1_2?

    fun c(): Int

    fun close()

    fun d()

    fun getHeight(): Int

    fun getSurface(): Surface?

    fun getWidth(): Int

    fun h(listener: e1_2, executor: Executor)

    fun m(): Int

    fun n(): h0.f1_2?
}

fun interface e1_2 {
    fun a(reader: f1_2)
}

interface k1_2 {
    fun l(value: Any?)

    fun onError(e: Throwable)
}

class k2_2 private constructor(@JvmField val tags: Map<String, Any?>) {
    companion object {
        @JvmField
        val b = k2_2(emptyMap())
    }
}
