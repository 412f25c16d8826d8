// Stand-in for a CameraX device-model check (obfuscated p1.a_2.u): no device model is listed here.
package p1

object a_2 {
    @JvmStatic fun u() = false
}
