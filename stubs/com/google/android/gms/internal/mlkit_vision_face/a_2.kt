// Stand-in for an ML Kit helper (R8 name a_2) used by the telemetry encoders: an unmodifiable copy
// of a field's property map.
package com.google.android.gms.internal.mlkit_vision_face

import java.util.Collections

object a_2 {
    @JvmStatic
    fun u(map: Map<*, *>): Map<*, *> = Collections.unmodifiableMap(HashMap(map))
}
