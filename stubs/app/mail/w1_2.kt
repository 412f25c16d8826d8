// Stand-in for CameraX's ImageProxy (obfuscated app.mail.w1_2: c0 height, b0 width, Z its image
// info whose d() is the rotation) used by the dead scan branch of app/car/ScanOrSpeakAction.kt.
package app.mail

class w1_2(@JvmField val b0: Int, @JvmField val c0: Int, @JvmField val Z: Info) {
    @JvmField var closed = false

    fun close() {
        closed = true
    }

    class Info(private val rotation: Int) {
        fun d(): Int = rotation
    }
}
