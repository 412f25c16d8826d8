// Stand-ins for CameraX's image proxies (CameraX is Google Maven only): c_2 the
// AndroidImageReaderProxy that app/mail/VoicemailUtils.kt wraps around an ImageReader and that the
// dead app/adapter/DelegatingAdapter reads, f1_2 an ImageProxy (u() its info), w1_2 an image with
// a set size and info, AndroidImageProxy an ImageReader's image. The same R8 class c_2 also holds
// the bounds of a transformed box that DelegatingAdapter.updateTransform widens point by point (f).
package h0

import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

class c_2 private constructor(
    private val imageReader: ImageReader?,
    private val affine: Boolean,
    private val transform: DoubleArray,
    private val bounds: DoubleArray,
) {
    constructor(reader: ImageReader) : this(reader, true, DoubleArray(16), DoubleArray(4))

    /** bounds holds min x, max x, min y, max y, widened by each transformed point. */
    constructor(affine: Boolean, transform: DoubleArray, bounds: DoubleArray) : this(null, affine, transform, bounds)

    @JvmField
    val reader: ImageReader? = imageReader

    fun f(x: Double, y: Double) {
        val w = if (affine) 1.0 else transform[3] * x + transform[7] * y + transform[15]
        val tx = (transform[0] * x + transform[4] * y + transform[12]) / w
        val ty = (transform[1] * x + transform[5] * y + transform[13]) / w
        bounds[0] = minOf(bounds[0], tx)
        bounds[1] = maxOf(bounds[1], tx)
        bounds[2] = minOf(bounds[2], ty)
        bounds[3] = maxOf(bounds[3], ty)
    }

    fun acquireLatestImage(): f1_2? = reader!!.acquireLatestImage()?.let(::AndroidImageProxy)

    fun n(): f1_2? = reader!!.acquireNextImage()?.let(::AndroidImageProxy)

    fun c(): Int = reader!!.imageFormat

    fun close() = reader!!.close()

    fun d() = reader!!.setOnImageAvailableListener(null, null)

    fun getHeight(): Int = reader!!.height

    fun getWidth(): Int = reader!!.width

    fun getSurface(): Surface? = reader!!.surface

    fun m(): Int = reader!!.maxImages

    fun h(listener: n0.e1_2, executor: Executor) = reader!!.setOnImageAvailableListener(
        { executor.execute { listener.a(ReaderProxy(this)) } }, Handler(Looper.getMainLooper()))

    private class ReaderProxy(private val proxy: c_2) : n0.f1_2 {
        override fun acquireLatestImage() = proxy.acquireLatestImage()
        override fun c() = proxy.c()
        override fun close() = proxy.close()
        override fun d() = proxy.d()
        override fun getHeight() = proxy.getHeight()
        override fun getSurface() = proxy.getSurface()
        override fun getWidth() = proxy.getWidth()
        override fun h(listener: n0.e1_2, executor: Executor) = proxy.h(listener, executor)
        override fun m() = proxy.m()
        override fun n() = proxy.n()
    }
}

interface f1_2 {
    val width: Int
    val height: Int

    fun u(): t0.b_2
}

class AndroidImageProxy(private val image: Image) : f1_2 {
    override val width get() = image.width
    override val height get() = image.height

    override fun u() = t0.b_2(b1.k_2(null, image.timestamp, n0.k2_2.b))
}

class w1_2(private val image: f1_2, private val size: Size, private val info: t0.b_2) : f1_2 {
    override val width get() = size.width
    override val height get() = size.height

    override fun u() = info
}
