// Stand-in for CameraX's camera info (obfuscated n0.z0_2): a() is the sensor rotation.
package n0

class z0_2(private val rotation: Int) {
    fun a(): Int = rotation
}
