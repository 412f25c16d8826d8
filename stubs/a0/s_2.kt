// Stand-in for CameraX's camera-info helper (obfuscated a0.s_2): c(info) tells a LEGACY-level
// camera; CameraX cannot be had here.
package a0

import android.hardware.camera2.CameraCharacteristics

object s_2 {
    @JvmStatic fun c(info: t_2): Boolean =
        (info as b0.x0_2).c(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
}
