// Stand-ins for the mobile_scanner Flutter plugin's pieces (obfuscated s9.*) used by the dead scan
// branch of app/car/ScanOrSpeakAction.kt: the scanner (n_2: r detection speed, l last values, p
// the ROI, h the camera, t return image, c the results callback, n its analysis use case), the barcode mapper (w_2.c) and
// the image task (l_2).
package s9

import com.google.mlkit.vision.barcode.common.Barcode
import kotlinx.coroutines.CoroutineScope

class n_2 {
    @JvmField var r: t9.c_2 = t9.c_2.NORMAL
    @JvmField var l: List<String>? = null
    @JvmField var p: DoubleArray? = null
    @JvmField var h: Camera? = null
    @JvmField var t = false
    @JvmField var n: app.mail.n0_2? = null
    @JvmField val c = Results()

    class Camera(private val info: Any?) {
        fun a(): Any? = info
    }

    class Results {
        @JvmField val delivered = ArrayList<List<Any?>>()

        fun a(barcodes: List<Any?>, image: ByteArray?, width: Int, height: Int) {
            delivered.add(barcodes)
        }
    }
}

object w_2 {
    @JvmStatic
    fun c(barcode: Barcode): Map<String, Any?> = mapOf("rawValue" to barcode.rawValue)
}

class l_2(
    private val imageRef: Any?, private val proxy: Any?, private val scanner: n_2,
    private val barcodes: List<Any?>, private val continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scanner.c.a(barcodes, null, 0, 0)
    }
}
