// Stand-ins for CameraX's surface processor with its GL renderer, and a request holder, used by
// dead camera code.
package surface

import app.mail.DynamicRangeProfileType

open class SurfaceProcessor {
    @JvmField
    var released = false
    @JvmField
    val renderer = Renderer()

    class Renderer {
        @JvmField
        var range: DynamicRangeProfileType? = null

        // This only records the range, whereas CameraX's renderer builds its GL context here.
        fun init(range: DynamicRangeProfileType) {
            this.range = range
        }
    }
}

class RequestHolder(@JvmField val value: Any?)
