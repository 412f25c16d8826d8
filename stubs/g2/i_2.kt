// Stand-in for a CameraX device-model check (obfuscated g2.i_2.e): no device model is listed here.
package g2

object i_2 {
    @JvmStatic fun e() = false
}
