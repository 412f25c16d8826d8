// Stand-in for the Tink wrapper (obfuscated d7.c_2) of a primitive with its output prefix.
package d7

class c_2(@JvmField val primitive: w6.b_2, @JvmField val prefixType: k7.y2_2, @JvmField val prefix: ByteArray)
