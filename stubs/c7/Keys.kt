// Stand-ins for a Tink key kind under R8 names, read by the dead app/semaphore/ExceptionFactory:
// a_2 the key (Y its parameters, Z its secret bytes in q, b0 its output prefix), c_2.a the check
// that its parameters may be used.
package c7

import java.security.GeneralSecurityException

class a_2(@JvmField val Y: Any?, @JvmField val Z: Secret, @JvmField val b0: ByteArray) : p5.g_2() {
    class Secret(@JvmField val q: m7.a_2)
}

object c_2 {
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun a(parameters: Any?) {
        if (parameters == null) throw GeneralSecurityException("The key has no parameters")
    }
}
