// Stand-ins for CameraX's DeferrableSurface (obfuscated n0.v0_2: d() takes a use, b() gives it
// back) and its SurfaceClosedException (n0.u0_2); CameraX cannot be had here.
package n0

open class u0_2(message: String) : Exception(message)

class v0_2 {
    @JvmField
    var useCount = 0
    @JvmField
    var closed = false

    fun d() {
        if (closed) throw u0_2("DeferrableSurface already closed.")
        useCount++
    }

    /**
     * Can go below zero, while CameraX throws IllegalStateException.
     */
    fun b() {
        useCount--
    }
}
