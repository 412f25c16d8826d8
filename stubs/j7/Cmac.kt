// Stand-ins for Tink's AES-CMAC implementations (obfuscated j7.a_2 in Java, j7.b_2 through a JCE
// provider), used by dead Tink code in app/peldenex/util/PeldeNexUtils.java.
package j7

import java.security.Provider
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class a_2(private val key: ByteArray) : i7.c_2 {
    override fun computeMac(data: ByteArray): ByteArray {
        // Computes HMAC-SHA256, while AES-CMAC gives a different 16-byte tag.
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(data)
    }
}

class b_2(private val key: ByteArray, private val provider: Provider) : i7.c_2 {
    override fun computeMac(data: ByteArray): ByteArray {
        val mac = Mac.getInstance("AESCMAC", provider)
        mac.init(SecretKeySpec(key, "AES"))
        return mac.doFinal(data)
    }

    companion object {
        @JvmField
        val X = b7.c_2.ALGORITHM_NOT_FIPS
    }
}
