// Stand-ins for CameraX use case pieces under R8 names (CameraX is Google Maven only), read by a
// dead kind of app/semaphore/SingleArgInvoker: n0_2 a use case (f its config, h the current one, e
// the extended one, j_2 the camera's; l gives a builder over a config, d the bound camera, o
// merges the configs, I reports the change), k0_2 a config builder (a its kind, b its options),
// x_2 a holder of a value m.
package app.mail

import n0.d1_2
import n0.e0_2
import n0.i1_2
import n0.n2_2

class n0_2(@JvmField var f: Any?) {
    @JvmField
    var h: Any? = f

    @JvmField
    var e: Any? = null

    @JvmField
    var j_2: Any? = null

    @JvmField
    var camera: e0_2? = null

    @JvmField
    var changes = 0

    fun l(config: Any?): n2_2 = k0_2(0, i1_2((config as d1_2).options))

    fun d(): e0_2? = camera

    /** The use case's own options over the extended and the camera's ones. */
    fun o(cameraInfo: Any?, extended: Any?, cameraConfig: Any?): Any? =
        d1_2(listOfNotNull(cameraConfig, extended, f).filterIsInstance<d1_2>().fold(HashMap<Any, Any?>()) { all, c ->
            all.apply { putAll(c.options) }
        })

    fun I() {
        changes++
    }
}

class k0_2(@JvmField val a: Int, @JvmField val b: i1_2) : n2_2 {
    override fun b(): Any? = d1_2(HashMap(b.values))
}

class x_2(@JvmField val m: Any?)
