// Stand-ins for Tink's Conscrypt lookup (obfuscated f7.l_2.a) and its prefixed Mac wrapper
// (f7.g0_2), used by dead Tink code; Conscrypt is not on this machine.
package f7

import java.security.Provider

object l_2 {
    @JvmStatic
    fun a(): Provider? = java.security.Security.getProvider("Conscrypt")
}

class g0_2(private val fallback: i7.c_2, private val primary: i7.c_2, private val size: Int, private val legacy: Boolean) : i7.c_2 {
    override fun computeMac(data: ByteArray): ByteArray = primary.computeMac(data).copyOf(size)

    /** As a flow (the dead app/adapter/DelegatingAdapter kind 14): it has no values to emit. */
    suspend fun j(collector: tb.h_2) = Unit
}
