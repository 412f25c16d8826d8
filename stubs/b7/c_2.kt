// Stand-in for Tink's FIPS requirement marker (obfuscated b7.c_2).
package b7

enum class c_2 { ALGORITHM_NOT_FIPS, ALGORITHM_REQUIRES_BORINGCRYPTO }
