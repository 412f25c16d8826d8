// Stand-in for camera2-pipe's camera info (obfuscated b0.x0_2) whose c(key) reads a camera
// characteristic; CameraX cannot be had here.
package b0

import android.hardware.camera2.CameraCharacteristics

class x0_2(private val characteristics: CameraCharacteristics) : a0.t_2 {
    fun c(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
