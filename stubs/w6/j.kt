// Stand-in for Tink's KeysetHandle (obfuscated w6.j).
package w6

class j(@JvmField val keyset: Any?)
