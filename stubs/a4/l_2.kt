// Stand-in for the Flutter engine's image decoder base class (R8 name a4.l_2), used by the dead
// image.SwitchingBitmapDecoder and HeaderDecodedListener: it holds the native image target and
// decodes a buffer with the platform's BitmapFactory.
package a4

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import image.DecodeOptions
import java.nio.ByteBuffer

open class l_2(target: Any?, kind: Int) {
    @JvmField
    val q: Any? = target

    open fun h(buffer: ByteBuffer, options: DecodeOptions): Bitmap? {
        val bytes = ByteArray(buffer.remaining())
        buffer.duplicate().get(bytes)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
