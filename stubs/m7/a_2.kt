// Stand-in for Tink's SecretBytes (obfuscated m7.a_2): b() gives the key bytes.
package m7

class a_2(private val bytes: ByteArray) {
    /**
     * Needs no SecretKeyAccess, unlike Tink's toByteArray.
     */
    fun b(): ByteArray = bytes.copyOf()

    companion object {
        /** SecretBytes.copyFrom. */
        @JvmStatic
        fun a(bytes: ByteArray) = a_2(bytes.copyOf())
    }
}
