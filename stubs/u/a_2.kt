// Stand-ins for camera2-pipe's per-camera quirk provider (obfuscated u.a_2: a the camera metadata,
// b the stream sizes, a() the quirk list) and its output-size lookup (u.b_2), used by the dead
// quirk kinds of app/camera/pipeline/DeferredProvider.java, and the device's quirks (b_2.a(), read
// by app/adapter/DelegatingAdapter); CameraX cannot be had here.
package u

import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size

class a_2(@JvmField val a: a0.t_2?, @JvmField val b: b_2) {
    @JvmField var quirks = n0.r1_2(emptyList())

    fun a(): n0.r1_2 = quirks
}

class b_2(private val map: StreamConfigurationMap?) {
    fun a(format: Int): Array<Size>? = map?.getOutputSizes(format)

    companion object {
        /** The quirks of this device (DeviceQuirks): none is known for it. */
        @JvmStatic
        fun a() = DeviceQuirks(emptyList())
    }
}

/**
 * Holds only the quirks it is given, while CameraX's DeviceQuirks loads those that match the
 * device's build.
 */
class DeviceQuirks(private val quirks: List<Any>) {
    /** The device's quirk of that class, if it has one. */
    fun b(cls: Class<*>): Any? = quirks.firstOrNull { cls.isInstance(it) }
}
