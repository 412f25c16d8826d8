// Stand-ins for CameraX's dynamic-range profile wrapper and its default, used by dead code in
// app/sim/SimInfoHelper.kt.
package app.dynamicrange

import android.hardware.camera2.params.DynamicRangeProfiles
import app.compat.DynamicRangesCompat

class DynamicRangeProfilesImpl(@JvmField val profiles: DynamicRangeProfiles)

object DynamicRangesDefaults {
    @JvmField
    val DEFAULT = DynamicRangesCompat(null, 0)
}
