// Stand-ins for Tink's random bytes (obfuscated f7.i0_2.a) and a listener wrapper (f7.b0_2: its
// kind, owner and listener; it tells the listener about its owner's reader), named by the dead
// app/adapter/DelegatingAdapter.
package f7

import java.security.SecureRandom

object i0_2 {
    private val random = SecureRandom()

    @JvmStatic
    fun a(size: Int): ByteArray = ByteArray(size).also(random::nextBytes)
}

class b0_2(private val kind: Int, private val owner: n0.f1_2, private val listener: n0.e1_2) : n0.e1_2 {
    override fun a(reader: n0.f1_2) = listener.a(owner)
}
