// Stand-ins for CameraX's use case configuration under R8 names (CameraX is Google Maven only),
// read by a dead kind of app/semaphore/SingleArgInvoker: d1_2 an image output config (t its target
// rotation, c an option; n, o and s the target rotation, app target rotation and target
// resolution options), i1_2 a mutable options bundle (x sets an option), n2_2 a config builder
// (b builds), e0_2 a bound camera (p its info).
package n0

open class d1_2(@JvmField val options: Map<Any, Any?>) {
    fun t(defaultRotation: Int): Int = options[n] as Int? ?: defaultRotation

    /**
     * A key stored with null also gives the default, while CameraX gives the default only for a
     * missing option.
     */
    fun c(key: Any, defaultValue: Any?): Any? = options[key] ?: defaultValue

    companion object {
        @JvmField
        val n: Any = "camerax.core.imageOutput.targetRotation"

        @JvmField
        val o: Any = "camerax.core.imageOutput.appTargetRotation"

        @JvmField
        val s: Any = "camerax.core.imageOutput.targetResolution"
    }
}

class i1_2(options: Map<Any, Any?>) {
    @JvmField
    val values = HashMap(options)

    fun x(key: Any, value: Any?) {
        values[key] = value
    }
}

interface n2_2 {
    fun b(): Any?
}

class e0_2(private val info: Any?) {
    fun p(): Any? = info
}
