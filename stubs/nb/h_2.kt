// Stand-in for CameraX's device-model checks (obfuscated nb.h_2, g2.i_2, p1.a_2) read by the dead
// quirk kind of app/camera/pipeline/DeferredProvider.java: no device model is listed here.
package nb

object h_2 {
    @JvmStatic fun x() = false
    @JvmStatic fun y() = false
    @JvmStatic fun A() = false
    @JvmStatic fun B() = false
}
