// Stand-ins for Tink's Mac primitive (obfuscated i7.c_2) and AES-CMAC key (i7.a_2, its key material
// holder in Z), used by dead Tink code in app/peldenex/util/PeldeNexUtils.java.
package i7

interface c_2 {
    fun computeMac(data: ByteArray): ByteArray
}

class a_2(@JvmField val Z: app.adapter.m0_2)
