// Stand-in for camera2-pipe's Camera2 metadata: get(key) reads the platform characteristics.
package app.camera.pipeline

import android.hardware.camera2.CameraCharacteristics
import app.camera.CameraCharacteristicsHolder

class Camera2Characteristics(private val characteristics: CameraCharacteristics) : CameraCharacteristicsHolder {
    fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}
