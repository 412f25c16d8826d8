// Stand-in for CameraX's image info of a wrapped image (obfuscated t0.b_2): c() its timestamp.
package t0

class b_2(@JvmField val info: b1.k_2) {
    fun c(): Long = info.timestamp
}
