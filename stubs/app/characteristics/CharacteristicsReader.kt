// Stand-in for camera2-pipe's camera metadata reader that app.io.SqlOperation names; CameraX
// cannot be had here. It reads from the platform CameraCharacteristics.
package app.characteristics

import android.hardware.camera2.CameraCharacteristics

class CharacteristicsReader(@JvmField val characteristics: CameraCharacteristics) {
    fun read(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
