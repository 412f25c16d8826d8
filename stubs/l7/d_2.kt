// Stand-in for the Tink primitive (obfuscated l7.d_2) made from a key's bytes and output prefix.
package l7

class d_2(@JvmField val key: ByteArray, @JvmField val outputPrefix: ByteArray)
