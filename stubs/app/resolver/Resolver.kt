// Stand-in for camera2-pipe's camera metadata lookup that app.io.SqlOperation names; CameraX
// cannot be had here. Entries are the readers registered by camera id.
package app.resolver

class Resolver {
    @JvmField
    val entries = HashMap<String, Any>()

    companion object {
        @JvmStatic
        fun lookup(resolver: Resolver, cameraId: String): Any? = resolver.entries[cameraId]
    }
}
