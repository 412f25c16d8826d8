// Stand-ins for the record plugin's recorder (obfuscated h9.a_2, c its session) and recording
// session (h9.f_2: g its recorder, d whether it is paused, b() resumes it), used by a dead kind of
// app/semaphore/SingleArgInvoker. The microphone is a device.
package h9

import java.util.concurrent.atomic.AtomicBoolean

class a_2 {
    @JvmField
    var c: f_2? = null
}

class f_2 {
    @JvmField
    var g: Any? = null

    @JvmField
    val d = AtomicBoolean(false)

    fun b() {
        d.set(false)
    }
}
