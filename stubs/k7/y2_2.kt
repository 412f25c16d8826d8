// Stand-in for Tink's OutputPrefixType enum (obfuscated k7.y2_2): b() is its proto number.
package k7

enum class y2_2(private val number: Int) {
    /**
     * Unlike the generated proto enum, this has no UNRECOGNIZED value.
     */
    UNKNOWN_PREFIX(0), TINK(1), LEGACY(2), RAW(3), CRUNCHY(4);

    fun b() = number
}
